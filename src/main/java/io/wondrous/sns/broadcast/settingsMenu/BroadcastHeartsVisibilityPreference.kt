/*
 * Stores whether hearts are shown as a boolean in shared preferences under a fixed key, true when
 * unset.
 */
package io.wondrous.sns.broadcast.settingsMenu

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class BroadcastHeartsVisibilityPreference(
    preferences: SharedPreferences
) : BooleanPreference(preferences, Preference, true) {

    companion object {
        private const val Preference = "PREF_KEY_HEARTS_VISIBILITY"
    }
}
