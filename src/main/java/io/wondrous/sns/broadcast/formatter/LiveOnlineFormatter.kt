/*
 * Builds a localized "last seen" text from a streamer profile's most recent broadcast, or returns
 * null. Text is produced only when that broadcast exists and is active. Elapsed time runs from its
 * updatedAt to now. On the same calendar day it shows minutes under an hour and hours otherwise;
 * on the previous day it shows minutes under an hour and "yesterday" otherwise; older times show
 * whole days up to six and null beyond that.
 */
package io.wondrous.sns.broadcast.formatter

import android.app.AlarmManager
import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.metadata.StreamerProfile
import android.text.format.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object LiveOnlineFormatter {
    @JvmStatic
    fun formatOnlineStatus(context: Context, profile: StreamerProfile): String? {
        val mostRecentBroadcastUser = profile.profile.broadcastDetails?.mostRecentBroadcast
        return if (mostRecentBroadcastUser != null) {
            if (mostRecentBroadcastUser.isActive) {
                // updatedAt is taken as epoch milliseconds.
                val lastSeenDate = Date(mostRecentBroadcastUser.updatedAt)
                val currentDate = Calendar.getInstance().time
                val diffInMillis = currentDate.time - lastSeenDate.time
                return when {
                    DateUtils.isToday(lastSeenDate.time) -> when {
                        // Truncates the elapsed time, so 40.9 minutes shows 40 minutes and 150
                        // minutes shows 2 hours.
                        diffInMillis < AlarmManager.INTERVAL_HOUR -> context.getString(
                            R.string.sns_streamer_profile_minutes_ago,
                            TimeUnit.MILLISECONDS.toMinutes(
                                diffInMillis
                            )
                        )
                        else -> context.getString(
                            R.string.sns_streamer_profile_hours_ago,
                            TimeUnit.MILLISECONDS.toHours(
                                diffInMillis
                            )
                        )
                    }
                    // True when the last update fell on the local calendar day before today. For
                    // example, an update at 23:50 checked at 00:20 gives 30 minutes rather than
                    // "yesterday".
                    DateUtils.isToday(lastSeenDate.time + DateUtils.DAY_IN_MILLIS) -> when {
                        diffInMillis < AlarmManager.INTERVAL_HOUR -> context.getString(
                            R.string.sns_streamer_profile_minutes_ago,
                            TimeUnit.MILLISECONDS.toMinutes(
                                diffInMillis
                            )
                        )
                        else -> context.getString(R.string.sns_streamer_profile_yesterday)
                    }
                    else -> {
                        // Counts whole days and truncates, so 2 days 20 hours gives 2, and 7 or
                        // more days returns null.
                        val dayDiff = TimeUnit.MILLISECONDS.toDays(diffInMillis)
                        when {
                            dayDiff < 7 -> context.getString(
                                R.string.sns_streamer_profile_days_ago,
                                dayDiff
                            )
                            else -> {
                                null
                            }
                        }
                    }
                }
            } else {
                null
            }
        } else {
            null
        }
    }
}
