/*
 * Shows the current resource's poster before start, after the playlist ends, on Chromecast, for
 * audio-only content or on error, and hides it otherwise. The poster turns greyscale while an
 * error is present. The view model comes from the context's service locator. Its state flow is
 * collected while the view is attached, and that collector and the image loads share one scope.
 */
package de.renmezo.oasisplayer.oasisui.poster

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatImageView

import de.renmezo.oasisplayer.oasisui.ImageViewUtils
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.currentResource
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class PosterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Looked up once, at construction.
     */
    private val viewModel = context.getServiceLocator().get(ControlsViewModel::class.java)
    /**
     * Only its children are cancelled on detach, so the scope stays active and can launch again on
     * the next attach.
     */
    private val scope = MainScope()

    init {
        // Fills the view while keeping the aspect ratio and trims whatever overflows.
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        scope.launch {
            // Only changes to these six fields pass through. A state that differs only in other
            // fields is skipped.
            viewModel.stateFlow.distinctUntilChanged { old, new ->
                old.isStarted == new.isStarted &&
                    old.playlistEnded == new.playlistEnded &&
                    old.isChromecast == new.isChromecast &&
                    old.isAudioOnly == new.isAudioOnly &&
                    old.error == new.error &&
                    old.playlistIndex == new.playlistIndex
            }.collect { state ->
                // Show the poster before start, after the playlist ended, on Chromecast, for audio only or on error; else hide it
                if (state.currentResource?.poster != null && (!state.isStarted || state.playlistEnded || state.isChromecast || state.isAudioOnly == true || state.error != null)) {
                    // isAudioOnly is compared with true, so null counts as not audio-only. The !!
                    // calls rely on the poster null check in the condition above.
                    ImageViewUtils.loadImage(scope, state.currentResource!!.poster!!, this@PosterView, false)
                    this@PosterView.visibility = View.VISIBLE
                } else {
                    ImageViewUtils.cancelImageLoad(this@PosterView)
                    this@PosterView.visibility = View.GONE
                }

                // A filter is built only when none is set, so repeated error states keep the one
                // already applied.
                if (state.error != null && this@PosterView.colorFilter == null) {
                    // Make poster grey scale
                    val matrix = ColorMatrix().apply {
                        setSaturation(0f)
                    }
                    val posterColorFilter = ColorMatrixColorFilter(matrix)
                    colorFilter = posterColorFilter
                } else if (state.error == null) {
                    // Once the error is gone, any filter on this view is removed, including one
                    // set elsewhere.
                    colorFilter = null
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the state collector and any pending image loads.
        scope.coroutineContext.cancelChildren()
    }
}
