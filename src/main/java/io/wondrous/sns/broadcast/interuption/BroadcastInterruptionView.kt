/*
 * Shows an interruption message and can run a 30-second countdown that rewrites it once per second
 * through a callback. Only one timer runs at a time: startCountDown cancels any earlier timer
 * first. Detaching the view from the window, or setting it to GONE, cancels the timer and clears
 * it.
 */
package io.wondrous.sns.broadcast.interuption

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import de.renmezo.calrivex.R

class BroadcastInterruptionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val descriptionView: TextView

    /**
     * Null whenever no countdown is active.
     */
    private var countDownTimer: CountDownTimer? = null

    init {
        inflate(context, R.layout.sns_broadcast_interruption_view, this)
        descriptionView = findViewById(R.id.interruptionViewText)
    }

    fun setDescription(@StringRes stringResId: Int) {
        descriptionView.setText(stringResId)
    }

    fun setDescription(descr: CharSequence) {
        descriptionView.text = descr
    }

    override fun onDetachedFromWindow() {
        countDownTimer?.cancel()
        countDownTimer = null

        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        // Only GONE stops the countdown; INVISIBLE leaves it ticking.
        if (visibility == View.GONE) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    fun startCountDown(countDown: StreamerInterruptionCountDown) {
        countDownTimer?.cancel()
        countDownTimer = null

        val countDownTimer = InterruptionCountDownTimer(TIME_TO_COUNT_DOWN, this, countDown)
        // Reports the full 30000 ms at once, so the text shows before the timer's first tick,
        // which arrives about a second later.
        countDownTimer.onTick(TIME_TO_COUNT_DOWN)
        countDownTimer.start()
        this.countDownTimer = countDownTimer
    }

    interface InterruptionCountDown {
        fun onTick(view: BroadcastInterruptionView, millis: Long)
    }

    /**
     * Ticks once per 1000 ms and passes each remaining time to the callback together with the
     * owning view.
     */
    class InterruptionCountDownTimer(
            timeoutMs: Long,
            private val view: BroadcastInterruptionView,
            private val countDown: InterruptionCountDown
    ) : CountDownTimer(timeoutMs, 1000) {

        /**
         * Does nothing, so the text from the last tick stays on screen.
         */
        override fun onFinish() {
        }

        override fun onTick(millisUntilFinished: Long) {
            countDown.onTick(view, millisUntilFinished)
        }
    }

    companion object {

        private const val TIME_TO_COUNT_DOWN = 30000L
    }
}
