package io.wondrous.sns.preference

import android.content.SharedPreferences

/**
 * One value of [preferences], stored under [key].
 */
abstract class BasePreference(val preferences: SharedPreferences, val key: String) {

    fun isSet(): Boolean = preferences.contains(key)

    fun delete() {
        preferences.edit().remove(key).apply()
    }
}
