/*
 * Turns a last-active timestamp in epoch milliseconds into a coarse relative label read from
 * Android string resources through the converter's context. The label is chosen by a day count
 * against the current time plus today and yesterday checks.
 */
package io.wondrous.sns.profile.view.tag

import de.renmezo.calrivex.R
import io.wondrous.sns.util.DateUtils
import java.util.Calendar
import java.util.Date

internal class LastSeenMapper(private val converter: SnsProfileToTagConverter) : Function1<Long, String> {
    override fun invoke(lastActive: Long): String {
        return with(converter) {
            val lastActiveDate = Date(lastActive)
            val currentDate = Calendar.getInstance().time
            // The current date is passed first, and a negative result is caught by the first
            // branch before any other check runs.
            val daysBetween = DateUtils.daysBetween(currentDate, lastActiveDate)
            when {
                // A last-active date after the current time counts as today
                daysBetween < 0 -> {
                    context.getString(R.string.sns_profile_active_today)
                }
                DateUtils.isToday(lastActiveDate) -> {
                    context.getString(R.string.sns_profile_active_today)
                }
                DateUtils.isYesterday(lastActiveDate, currentDate) -> {
                    context.getString(R.string.sns_profile_active_yesterday)
                }
                // Branches run in order, so after the today and yesterday checks a count of 5
                // gives this week, 20 gives this month and 31 or more falls to the else label.
                daysBetween <= 7 -> {
                    context.getString(R.string.sns_profile_active_this_week)
                }
                daysBetween <= 30 -> {
                    context.getString(R.string.sns_profile_active_this_month)
                }
                else -> {
                    context.getString(R.string.sns_profile_active_over_month_ago)
                }
            }
        }
    }
}
