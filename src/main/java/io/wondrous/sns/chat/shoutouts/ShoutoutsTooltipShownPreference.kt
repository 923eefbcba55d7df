/*
 * Keeps a boolean flag in SharedPreferences under one fixed key, supplied by constructor
 * injection.
 */
package io.wondrous.sns.chat.shoutouts

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference
import javax.inject.Inject

class ShoutoutsTooltipShownPreference @Inject constructor(
    preferences: SharedPreferences
) : BooleanPreference(
        preferences,
        "PREF_KEY_SHOUTOUTS_TOOLTIP_SHOWN"
)
