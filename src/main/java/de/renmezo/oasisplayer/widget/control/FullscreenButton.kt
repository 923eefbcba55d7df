/*
 * Image button that shows the fullscreen state of the player controls and requests a toggle when
 * clicked. While the button is attached, a coroutine combines the controls' fullscreen flag with
 * the configuration's hide flag and sets the visibility, icon and tag. A click only dispatches an
 * action, so the icon changes once the state flow reports the new value. Detaching stops the
 * collection but leaves the scope usable for the next attach.
 */
package de.renmezo.oasisplayer.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.ViewSwitcher
import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class FullscreenButton(
    context: Context,
    attrs: AttributeSet? = null,
) : ImageSwitcher(context, attrs), ViewSwitcher.ViewFactory, View.OnClickListener {

    /**
     * MainScope runs on the main dispatcher, so view properties can be set directly inside
     * collect.
     */
    private val scope = MainScope()
    private val configurationHolder =
        context.getServiceLocator().get(OasisUiConfigurationHolder::class.java)
    private val controlsViewModel = context.getServiceLocator().get(ControlsViewModel::class.java)

    init {
        setFactory(this)
        setOnClickListener(this)
        // The initial icon and tag match the non-fullscreen case until the first combined value
        // arrives.
        setImageResource(R.drawable.ic_fullscreen)
        tag = "fullscreen"
    }

    override fun makeView(): View {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            // combine emits only after both flows have produced a value, and each input passes on
            // only changes to its own field.
            combine(
                controlsViewModel.stateFlow
                    .distinctUntilChangedBy { it.isFullscreen }
                    .map { it.isFullscreen },
                configurationHolder.stateFlow
                    .distinctUntilChangedBy { it.hideFullscreenButton }
                    .map { it.hideFullscreenButton },
                ::Pair
            )
                .collect { (isFullscreen, hideFullscreenButton) ->
                    if (hideFullscreenButton) {
                        visibility = GONE
                    } else {
                        visibility = VISIBLE
                        val tag: String
                        if (isFullscreen) {
                            setImageResource(R.drawable.ic_fullscreen_exit)
                            tag = "normalscreen"
                        } else {
                            setImageResource(R.drawable.ic_fullscreen)
                            tag = "fullscreen"
                        }
                        // The qualified this is needed because the local tag shadows the view
                        // property.
                        this@FullscreenButton.tag = tag
                    }
                }
        }
    }

    override fun onClick(v: View) {
        controlsViewModel.dispatch(ControlsAction.ToggleFullscreen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The children are cancelled rather than the scope, because a cancelled scope could not
        // launch again after a later attach.
        scope.coroutineContext.cancelChildren()
    }
}
