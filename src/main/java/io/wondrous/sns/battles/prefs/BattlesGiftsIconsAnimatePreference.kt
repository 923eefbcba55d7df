/*
 * A boolean flag stored under a fixed SharedPreferences key, with reads and writes inherited from
 * BooleanPreference.
 */
package io.wondrous.sns.battles.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class BattlesGiftsIconsAnimatePreference constructor(
    preferences: SharedPreferences
) : BooleanPreference(
    preferences,
    "PREF_KEY_BATTLES_GIFT_ICON_ANIMATE"
)
