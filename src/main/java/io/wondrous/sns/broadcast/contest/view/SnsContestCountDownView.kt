/*
 * Shows a contest countdown, formatting remaining time as a day count, HH:MM:SS, MM:SS or an ended
 * label, and supplies tick streams sized to the remaining duration.
 */
package io.wondrous.sns.broadcast.contest.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.broadcast.contest.formatter.ContestRemainingTimeFormatter
import io.wondrous.sns.countdown.SnsCountDownView
import java.util.Locale
import java.util.concurrent.TimeUnit

class SnsContestCountDownView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet,
        defStyle: Int = R.attr.snsCountDownViewStyle
) : SnsCountDownView(
        context,
        attrSet,
        defStyle
) {
    private val remainingTimeFormatter = ContestRemainingTimeFormatter(context)

    /**
     * Each access builds a new ContestCountDownViewModel.
     */
    override val viewModel: SnsCountDownView.CountDownViewModel
        get() = ContestCountDownViewModel()

    override fun formatTime(millis: Long): String {
        val unit = TimeUnit.MILLISECONDS
        val days = unit.toDays(millis)
        return if (days > 0L) {
            // The formatted value is not used.
            DateUtils.formatElapsedTime(days)
            context.resources.getQuantityString(R.plurals.sns_duration_days_full, days.toInt(), days.toInt())
        } else {
            // Example: 3,725,000 ms gives 1 h, 2 min, 5 s and formats as "01:02:05"; 65,000 ms
            // gives "01:05".
            val hours = unit.toHours(millis) % TimeUnit.DAYS.toHours(1)
            val minutes = unit.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1)
            val seconds = unit.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)
            if (hours > 0L) {
                "%02d:%02d:%02d".format(hours, minutes, seconds)
            } else if (seconds <= 0L && minutes <= 0L) {
                context.resources.getString(R.string.sns_common_ended).uppercase(Locale.getDefault())
            } else {
                "%02d:%02d".format(minutes, seconds)
            }
        }
    }

    class ContestCountDownViewModel : SnsCountDownView.CountDownViewModel {
        /**
         * Emits interval counters timed so the ticks span the duration: first the remainder beyond
         * whole days, then one per day, then one per second for the last day.
         */
        override fun ticksFrom(millis: Long): Observable<Long> {
            var counterObservable: Observable<Long>
            if (TimeUnit.MILLISECONDS.toDays(millis) > 0) {
                // Example: 2.5 days leaves 1.5 days here, so days is 1 and remainderMs is 12
                // hours.
                val daysMs = millis - TimeUnit.DAYS.toMillis(1)
                val days = TimeUnit.MILLISECONDS.toDays(daysMs)
                val remainderMs = daysMs - TimeUnit.DAYS.toMillis(days)
                // Emits at 0 and at remainderMs, then completes; skipped when the remainder is
                // exactly zero.
                val hours = if (remainderMs == 0L) Observable.empty<Long>() else Observable.interval(0, remainderMs, TimeUnit.MILLISECONDS).take(2)
                // Emits at once and then daily, days + 1 times, spanning days whole days; in the
                // example the 12 h, 24 h and final 24 h of per-second ticks add up to 2.5 days.
                val days2 = Observable.interval(0, 1, TimeUnit.DAYS).take(days + 1)
                counterObservable = Observable.concat(hours, days2)
            } else {
                counterObservable = Observable.empty()
            }
            val seconds: Long = TimeUnit.DAYS.toSeconds(1)
            // Always 86,401 ticks one second apart, regardless of millis.
            val minutes = Observable.interval(0, 1, TimeUnit.SECONDS).take(seconds + 1)
            return Observable.concat(counterObservable, minutes)
        }
    }
}
