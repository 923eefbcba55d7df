package io.wondrous.sns.broadcast.streamerButtons

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

/**
 * True if the streamer overflow menu icon animation has been shown, false otherwise.
 */
class StreamerOverflowMenuShownPreference(
    preferences: SharedPreferences
) : BooleanPreference(preferences, "PREF_KEY_STREAMERS_OVERFLOW_MENU_SHOWN")
