/*
 * Turns a remaining duration into display text: whole days as a plural string, otherwise hours and
 * minutes or minutes and seconds inside a countdown string, and otherwise an ended label.
 */
package io.wondrous.sns.vipprogress

import android.content.Context
import android.text.format.DateUtils
import de.renmezo.calrivex.R
import java.util.Locale
import java.util.concurrent.TimeUnit

class VipProgressRemainingTimeFormatter(private val context: Context) {

    /**
     * Read once when the formatter is built and uppercased on each call that needs it.
     */
    private val endedText = context.resources.getString(R.string.sns_common_ended)

    fun formatRemainingTime(millis: Long): String {
        val timeUnit = TimeUnit.MILLISECONDS
        val days = timeUnit.toDays(millis)
        return if (days > 0) DateUtils.formatElapsedTime(days).let {
            context.resources.getQuantityString(R.plurals.sns_duration_days_full, days.toInt(), days.toInt())
        } else {
            val hours =
                timeUnit.toHours(millis) % TimeUnit.DAYS.toHours(1) // hours that are left afted subtracting complete days from total hours
            val min = timeUnit.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1)
            val sec = timeUnit.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)
            // Example: 1h05m30s gives hours 1 and "01:05"; 45s gives "00:45"; zero, under one
            // second or negative input has no positive part and yields the ended text.
            when {
                hours > 0 -> {
                    val timeFormat = "%02d:%02d".format(hours, min)
                    context.resources.getString(R.string.sns_vip_settings_remaining_time_countdown, timeFormat)
                }
                sec > 0 || min > 0 -> {
                    val timeFormat = "%02d:%02d".format(min, sec)
                    context.resources.getString(R.string.sns_vip_settings_remaining_time_countdown, timeFormat)
                }
                else -> {
                    endedText.uppercase(Locale.getDefault())
                }
            }
        }
    }
}
