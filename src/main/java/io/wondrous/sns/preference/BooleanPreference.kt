/*
 * Stores a Boolean under one key, reading false, or the given default, whenever the key is absent.
 */
package io.wondrous.sns.preference

import android.content.SharedPreferences

open class BooleanPreference @JvmOverloads constructor(
    preferences: SharedPreferences,
    key: String,
    private val defaultValue: Boolean = false
) : TypedPreference<Boolean>(preferences, key) {

    override fun loadValue(): Boolean = preferences.getBoolean(key, defaultValue)

    override fun saveValue(value: Boolean) {
        // apply() writes to disk in the background, while the in-memory value changes at once.
        preferences.edit().putBoolean(key, value).apply()
    }
}
