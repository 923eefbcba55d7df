/*
 * A boolean flag in SharedPreferences whose behaviour and default value come entirely from
 * BooleanPreference.
 */
package io.wondrous.sns.battles.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class BattlesViewerOverflowMenuShownPreference constructor(
    preferences: SharedPreferences
) : BooleanPreference(
    preferences,
    "PREF_KEY_BATTLES_OVERFLOW_MENU_SHOWN"
)
