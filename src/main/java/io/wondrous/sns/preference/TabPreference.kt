package io.wondrous.sns.preference

import android.content.SharedPreferences

/**
 * A string preference, such as the last selected tab or product; null removes it.
 */
open class TabPreference @JvmOverloads constructor(
    preferences: SharedPreferences,
    key: String,
    private val defaultValue: String? = null
) : TypedPreference<String?>(preferences, key) {

    override fun loadValue(): String? = preferences.getString(key, defaultValue)

    override fun saveValue(value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}
