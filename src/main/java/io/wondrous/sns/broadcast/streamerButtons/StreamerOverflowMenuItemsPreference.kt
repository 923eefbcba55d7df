package io.wondrous.sns.broadcast.streamerButtons

import android.content.SharedPreferences
import io.wondrous.sns.preference.StringListPreference

/**
 * Stores the items of the streamer overflow menu.
 */
class StreamerOverflowMenuItemsPreference(
    preferences: SharedPreferences
) : StringListPreference(preferences, "PREF_KEY_STREAMERS_OVERFLOW_MENU_ITEMS")
