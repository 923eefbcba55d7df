/*
 * Stores a list of strings under a fixed key, with all access inherited from StringListPreference.
 */
package io.wondrous.sns.battles.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.StringListPreference

class BattlesStreamerOverflowMenuItemsPreference constructor(
        preferences: SharedPreferences
) : StringListPreference(
        preferences,
        "PREF_KEY_BATTLES_STREAMER_OVERFLOW_MENU_ITEMS"
)
