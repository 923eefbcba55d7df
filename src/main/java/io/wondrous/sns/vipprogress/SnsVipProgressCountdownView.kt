/*
 * Shows the time left until a VIP deadline, formatting each value with
 * VipProgressRemainingTimeFormatter and driving ticks from its nested view model, which the base
 * SnsCountDownView reads through the viewModel property.
 */
package io.wondrous.sns.vipprogress

import android.content.Context
import android.util.AttributeSet
import io.reactivex.Observable
import io.wondrous.sns.countdown.SnsCountDownView
import java.util.concurrent.TimeUnit

/**
 * Countdown view that ticks every minute while more than an hour is left,
 * and then ticks every second for the last hour.
 */
class SnsVipProgressCountdownView @JvmOverloads constructor(
    context: Context,
    attrSet: AttributeSet,
    defStyle: Int = 0
) : SnsCountDownView(context, attrSet, defStyle) {

    private val remainingTimeFormatter = VipProgressRemainingTimeFormatter(context)

    private val countDownViewModel = VipProgressCountdownViewModel()

    override fun formatTime(millis: Long): String =
        remainingTimeFormatter.formatRemainingTime(millis)

    override val viewModel: SnsCountDownView.CountDownViewModel get() = countDownViewModel

    class VipProgressCountdownViewModel : SnsCountDownView.CountDownViewModel {
        override fun ticksFrom(millis: Long): Observable<Long> {
            val timeUnit = TimeUnit.MILLISECONDS
            // Example: 3h30m is 210 minutes, so 151 minute ticks cover 0 to 150 minutes before the
            // 3601 second ticks start; under 60 minutes the minute phase is empty. Each phase's
            // interval counts from 0 again.
            val minutesAlarms = if (timeUnit.toMinutes(millis) > 59) {
                val remainingMinutes = timeUnit.toMinutes(millis - TimeUnit.HOURS.toMillis(1))
                Observable.interval(0, 1, TimeUnit.MINUTES)
                    .take(remainingMinutes + 1)
            } else {
                Observable.empty()
            }
            val secondsAlarms = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(TimeUnit.HOURS.toSeconds(1) + 1)
            return Observable.concat(minutesAlarms, secondsAlarms)
        }
    }
}
