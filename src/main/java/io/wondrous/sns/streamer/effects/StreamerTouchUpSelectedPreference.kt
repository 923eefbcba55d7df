/*
 * Stores whether touch-up is selected as a boolean in the given SharedPreferences, and reads true
 * when nothing has been stored yet.
 */
package io.wondrous.sns.streamer.effects

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

internal class StreamerTouchUpSelectedPreference(preferences: SharedPreferences) :
    BooleanPreference(
        preferences,
        PREF_KEY_IS_TOUCH_UP_SELECTED,
        defaultValue = true
    ) {

    companion object {
        private const val PREF_KEY_IS_TOUCH_UP_SELECTED = "pref_key_is_touch_up_selected"
    }
}
