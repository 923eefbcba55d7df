/*
 * A boolean flag persisted under its own SharedPreferences key, distinct from every other key in
 * this package.
 */
package io.wondrous.sns.battles.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class BattlesStreamerOverflowMenuShownPreference constructor(
        preferences: SharedPreferences
) : BooleanPreference(
        preferences,
        "PREF_KEY_BATTLES_STREAMER_OVERFLOW_MENU_SHOWN"
)
