/*
 * Shows the next-video teaser by collecting the shared view model's state while attached and
 * rebuilding its single child card whenever a different resource arrives. Each state update also
 * pushes progress into that card, moves focus to the teaser on the hidden-to-shown transition, and
 * then applies visibility through the helper. A click dispatches PlayNext with isAuto false for
 * the last shown resource, and Back while visible dispatches Dismiss. Collection starts in
 * onAttachedToWindow and is cancelled in onDetachedFromWindow, so each attach runs its own
 * collector.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import de.renmezo.oasisplayer.oasisui.controls.ControlsVisibilityHelper
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.player_api.ContentResource
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class NextVideoTeaserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : FrameLayout(context, attrs, defStyleAttr) {

    private val scope = MainScope()
    private val viewModel: NextVideoTeaserViewModel =
        context.getServiceLocator().get(NextVideoTeaserViewModel::class.java)
    /**
     * Resource of the card currently shown; it stays null until a state carries a resource, and
     * clicks do nothing until then.
     */
    private var lastResource: ContentResource? = null

    private val visibilityHelper = ControlsVisibilityHelper(this)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        this.setOnClickListener {
            val resource = lastResource ?: return@setOnClickListener
            viewModel.dispatch(NextVideoTeaserAction.PlayNext(
                    contentResource = resource,
                    isAuto = false
            ))
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Children get the key first, so Back only becomes Dismiss when none of them consumed it.
        val result = super.dispatchKeyEvent(event)
        if (result)
            return true

        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN
                && this.visibility == View.VISIBLE) {
            viewModel.dispatch(NextVideoTeaserAction.Dismiss)
            return true
        }

        return false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        visibilityHelper.hide()
        visibilityHelper.hide()

        scope.launch {
            viewModel.stateHolder.stateFlow.collect { state ->
                val resource = state.contentResource

                // Uses the resource's equality, so a state carrying an equal resource keeps the
                // existing card and its running progress animation.
                if (resource != null && resource != lastResource) {
                    removeAllViews()
                    addView(viewModel.adapter.nextVideoTeaserItemProvider.createItem(context, resource))
                    lastResource = resource
                }

                // Reads index 0 because this view only ever holds the one card added above, or
                // nothing yet.
                val child = getChildAt(0)

                // Also guards the empty case, where getChildAt returns null before any resource
                // has arrived.
                if (child is TeaserItem) {
                    child.updateProgress(duration = state.progress.second, remaining = state.progress.first)
                }

                // Reads the view's visibility before setVisible below changes it, so this is true
                // only on the update that turns the teaser on.
                val justShown = visibility != View.VISIBLE && state.isVisible

                if (justShown) {
                    // If a layout is still pending, focus is requested from a one-shot layout
                    // listener instead of immediately.
                    if (ViewCompat.isLaidOut(this@NextVideoTeaserView) && !isLayoutRequested) {
                        requestFocus()
                    } else {
                        addOnLayoutChangeListener(object : OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // Removing itself first keeps later layout passes from pulling
                                // focus back to the teaser.
                                view.removeOnLayoutChangeListener(this)
                                requestFocus()
                            }
                        })
                    }
                }

                visibilityHelper.setVisible(state.isVisible)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels only the children, leaving the scope usable so a later attach can launch the
        // collector again.
        scope.coroutineContext.cancelChildren()
    }
}
