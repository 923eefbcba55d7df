/*
 * Builds the live controls in code: a centered PlayPauseView, with a LiveIndicatorView at the top
 * start. While attached, the view collects the controls state and updates the indicator's icon and
 * time-shift text. Detaching cancels the collection.
 */
package de.renmezo.oasisplayer.oasisui.live

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.widget.control.LiveIndicatorView
import de.renmezo.oasisplayer.widget.control.PlayPauseView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The controls of a livestream: play/pause and the live indicator, which shows how far playback
 * lags behind the live edge.
 */
class LiveUiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val controlsViewModel = context.getServiceLocator().get(ControlsViewModel::class.java)
    private val scope = MainScope()
    private val liveIndicator = LiveIndicatorView(context)

    init {
        // PlayPauseView is added first, so the indicator is drawn above it where the two overlap.
        addView(PlayPauseView(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(liveIndicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            // At the live edge, the animated icon shows and the text is empty. Behind it, a
            // timeshift of 125 gives 125 / 60 = 2 and 125 % 60 = 5, shown as "-2:05". Null or
            // non-positive values also leave the text empty.
            controlsViewModel.stateFlow.collect { state ->
                liveIndicator.binding.liveIcon.setImageDrawable(
                    if (state.isLiveEdge) liveIndicator.liveAnimation else liveIndicator.notOnEdgeIcon
                )
                // The time shift is given in seconds behind the live edge.
                liveIndicator.binding.timeshift.text = state.timeshift
                    ?.takeIf { !state.isLiveEdge && it > 0 }
                    ?.let { "-%d:%02d".format(it / 60, it % 60) }
                    .orEmpty()
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling the scope itself would make a launch on the next attach never run; cancelling
        // only the children keeps reattaching working.
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }
}
