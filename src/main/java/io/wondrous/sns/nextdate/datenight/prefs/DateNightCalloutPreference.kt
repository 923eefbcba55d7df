/*
 * Stores one boolean flag in the given SharedPreferences under a fixed key, through the
 * BooleanPreference base.
 */
package io.wondrous.sns.nextdate.datenight.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class DateNightCalloutPreference(
    preferences: SharedPreferences
) : BooleanPreference(preferences, KEY) {

    companion object {
        private const val KEY = "key_date_night_promotion_dialog_callout_last_seen"
    }
}
