/*
 * A string-list preference under a fixed key. Changing the key string would lose any lists already
 * stored.
 */
package io.wondrous.sns.battles.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.StringListPreference

class BattlesViewerOverflowMenuItemsPreference constructor(
    preferences: SharedPreferences
) : StringListPreference(
    preferences,
    "PREF_KEY_BATTLES_OVERFLOW_MENU_ITEMS"
)
