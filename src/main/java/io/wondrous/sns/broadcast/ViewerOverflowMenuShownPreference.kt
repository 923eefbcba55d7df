/*
 * Stores one boolean under a fixed SharedPreferences key through BooleanPreference.
 */
package io.wondrous.sns.broadcast

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class ViewerOverflowMenuShownPreference(
        preferences: SharedPreferences
) : BooleanPreference(preferences, "PREF_KEY_VIEWERS_OVERFLOW_MENU_SHOWN")
