/*
 * Stores a Long under one key, reading 0 by default when the key is absent.
 */
package io.wondrous.sns.preference

import android.content.SharedPreferences

open class LongPreference @JvmOverloads constructor(
    preferences: SharedPreferences,
    key: String,
    private val defaultValue: Long = 0L
) : TypedPreference<Long>(preferences, key) {

    /**
     * If the key holds a value of another type, getLong throws ClassCastException instead of
     * returning the default.
     */
    override fun loadValue(): Long = preferences.getLong(key, defaultValue)

    override fun saveValue(value: Long) {
        preferences.edit().putLong(key, value).apply()
    }
}
