/*
 * Counts Choreographer frames in windows of at least one second and shows the rate, prefixed by
 * streamId, as its text. It posts itself for the next frame on attach and again from every
 * doFrame, and removes itself on detach, so counting runs only while it is in a window. A reset
 * time shared through the companion makes each view restart its window on its next frame.
 */
package io.wondrous.sns.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.Choreographer
import android.widget.TextView
import de.renmezo.calrivex.R

/**
 * The internal head-up display's frame counter: shows the frames drawn per second while attached.
 * [reset] starts the count of every counter over.
 */
@SuppressLint("ViewConstructor")
class FpsView(context: Context, private val streamId: Int) : TextView(context), Choreographer.FrameCallback {

    private var windowStartNanos = 0L
    private var frames = 0

    init {
        id = R.id.sns_internal_agora_fps_view
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Choreographer.getInstance().postFrameCallback(this)
    }

    override fun onDetachedFromWindow() {
        Choreographer.getInstance().removeFrameCallback(this)
        super.onDetachedFromWindow()
    }

    override fun doFrame(frameTimeNanos: Long) {
        // The window restarts when there is none yet, or when reset ran after the window began.
        // That frame then counts as the first of the new window.
        if (windowStartNanos == 0L || resetAt > windowStartNanos) {
            windowStartNanos = frameTimeNanos
            frames = 0
        }
        frames++
        val elapsed = frameTimeNanos - windowStartNanos
        if (elapsed >= NANOS_PER_SECOND) {
            // Integer division gives whole frames per second; for example 61 frames over
            // 1,020,000,000 ns gives 61e9 / 1.02e9, shown as 59.
            text = "$streamId: ${frames * NANOS_PER_SECOND / elapsed} fps"
            windowStartNanos = frameTimeNanos
            frames = 0
        }
        // A Choreographer callback fires once, so it is posted again for every next frame.
        Choreographer.getInstance().postFrameCallback(this)
    }

    companion object {
        private const val NANOS_PER_SECOND = 1_000_000_000L
        private var resetAt = 0L

        @JvmStatic
        fun reset() {
            resetAt = System.nanoTime()
        }
    }
}
