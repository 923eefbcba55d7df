/*
 * Stores a long under the next-date join tooltip timestamp key in shared preferences, and keeps a
 * clock alongside it.
 */
package io.wondrous.sns.nextdate.viewer

import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference
import com.meetme.util.time.SnsClock as Clock

open class JoinTooltipPreference(preferences: SharedPreferences, val clock: Clock) : LongPreference(preferences, "next_date_join_tooltip_last_timestamp") {

    companion object
}
