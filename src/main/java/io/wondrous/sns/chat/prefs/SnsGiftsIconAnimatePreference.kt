/*
 * Keeps a boolean setting in the given SharedPreferences under one fixed key, supplied by
 * constructor injection.
 */
package io.wondrous.sns.chat.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference
import javax.inject.Inject

class SnsGiftsIconAnimatePreference @Inject constructor(
    preferences: SharedPreferences
) : BooleanPreference(
        preferences,
        "PREF_KEY_GIFT_ICON_ANIMATE"
)
