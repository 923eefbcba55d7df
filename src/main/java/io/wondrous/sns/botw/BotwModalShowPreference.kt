/*
 * Keeps a Gson-serialized map of string keys to long values in SharedPreferences under
 * key_botw_modal_last_seen, and defaults to an empty map.
 */
package io.wondrous.sns.botw

import android.content.SharedPreferences

import io.wondrous.sns.preference.GsonPreference

import java.util.Calendar
import java.util.TimeZone

import com.meetme.util.time.SnsClock

class BotwModalShowPreference(preferences: SharedPreferences, private val snsClock: SnsClock) : GsonPreference<Map<String, Long>>(
    preferences,
    "key_botw_modal_last_seen",
    mapOf(),
    object : com.google.gson.reflect.TypeToken<Map<String, Long>>() {}
) {
    // Calendar fixed to the EST time-zone ID.
    private val estCalendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("EST"))
}
