/*
 * Counts down once per second and writes the remaining time into a SnsConsumablesTimerView as a
 * single-unit label, calling a supplied callback when the countdown ends.
 */
package io.wondrous.sns.consumables.views

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

class SnsConsumablesCountDownTimer(
        private val view: SnsConsumablesTimerView,
        private val onFinishCallback: () -> Unit,
        millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {

    override fun onFinish() {
        onFinishCallback()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Picks the first unit that fits, e.g. 90000 ms is 90 s, over 60, so it shows 1m; 3700000
        // ms is 61 minutes, so it shows 1h.
        view.text = when {
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) <= 60 -> TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toString() + "s"
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) <= 59 -> TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished).toString() + "m"
            TimeUnit.MILLISECONDS.toHours(millisUntilFinished) <= 24 -> TimeUnit.MILLISECONDS.toHours(millisUntilFinished).toString() + "h"
            TimeUnit.MILLISECONDS.toDays(millisUntilFinished) >= 1 -> TimeUnit.MILLISECONDS.toDays(millisUntilFinished).toString() + "d"
            else -> "0"
        }
    }

}
