/*
 * Stores a list of strings under one fixed SharedPreferences key through StringListPreference.
 */
package io.wondrous.sns.broadcast

import android.content.SharedPreferences
import io.wondrous.sns.preference.StringListPreference

class ViewerOverflowMenuItemsPreference(
        preferences: SharedPreferences
) : StringListPreference(preferences, "PREF_KEY_VIEWERS_OVERFLOW_MENU_ITEMS")
