/*
 * Stores an Int under one key; an absent key reads as 0 unless another default is given.
 */
package io.wondrous.sns.preference

import android.content.SharedPreferences

open class IntPreference @JvmOverloads constructor(
    preferences: SharedPreferences,
    key: String,
    private val defaultValue: Int = 0
) : TypedPreference<Int>(preferences, key) {

    override fun loadValue(): Int = preferences.getInt(key, defaultValue)

    override fun saveValue(value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
