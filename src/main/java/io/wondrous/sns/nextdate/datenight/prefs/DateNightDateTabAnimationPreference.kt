/*
 * Persists one DateNightTabAnimationInfo as Gson JSON in SharedPreferences under a fixed key, with
 * an all-defaults info as the default value.
 */
package io.wondrous.sns.nextdate.datenight.prefs

import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import io.wondrous.sns.preference.GsonPreference

class DateNightDateTabAnimationPreference(
    preference: SharedPreferences
) : GsonPreference<DateNightTabAnimationInfo>(
    preference,
    "date_night_date_tab_animation",
    DateNightTabAnimationInfo(),
    TypeToken.get(DateNightTabAnimationInfo::class.java)
)
