package io.wondrous.sns.chat.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

/**
 * A single flag under a fixed key, not scoped to any user.
 */
class SnsGiftsIconAnimatePreference(
    preferences: SharedPreferences
) : BooleanPreference(
        preferences,
        "PREF_KEY_GIFT_ICON_ANIMATE"
)
