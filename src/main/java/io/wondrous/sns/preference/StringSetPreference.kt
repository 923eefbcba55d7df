/*
 * Stores a set of strings directly as a SharedPreferences string set, returning the default only
 * when the key is missing.
 */
package io.wondrous.sns.preference

import android.content.SharedPreferences


open class StringSetPreference @JvmOverloads constructor(
    preferences: SharedPreferences,
    key: String,
    private val defaultValue: Set<String> = emptySet(),
) : BasePreference(preferences, key) {
    fun loadSet(): Set<String> {
        return preferences.getStringSet(key, null) ?: defaultValue
    }

    fun saveSet(values: Set<String>) = preferences.edit().putStringSet(key, values).apply()
}
