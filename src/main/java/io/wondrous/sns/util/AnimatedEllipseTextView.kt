/*
 * Shows fixed text followed by zero to three dots that change on a Handler tied to the
 * constructing thread's looper, reposting itself every 500 ms.
 */
package io.wondrous.sns.util

import android.content.Context
import android.os.Handler
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import de.renmezo.calrivex.R

/**
 * Displays a preceding text followed by an animated sequence of dots.
 *
 */
class AnimatedEllipseTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    internal var dotCount = 0
    private var precedingText = ""
    private var ellipsisText = ""
    private var ellipseDot = ""
    internal val intervalMillis = 500L
    internal val handler = Handler()

    init {
        ellipseDot = context.getString(R.string.sns_ellipse_dot)
    }

    internal val ellipseAnimator = object : Runnable {
        override fun run() {
            ellipsisText = precedingText
            // Index 0 adds nothing, so dotCount 0 and 1 show no dots, 2 shows one, and 4 shows
            // three.
            repeat(dotCount) {
                if (it > 0) {
                    ellipsisText += ellipseDot
                }
            }
            text = ellipsisText

            // After 4 the counter wraps to 0, giving a five-step cycle.
            dotCount = if (++dotCount > 4) 0 else dotCount

            handler.postDelayed(this, intervalMillis)
        }
    }

    /**
     * Sets the text to display before the animated dots.
     */
    fun setPrecedingText(text: String) {
        setText(text)
        precedingText = text
    }
}
