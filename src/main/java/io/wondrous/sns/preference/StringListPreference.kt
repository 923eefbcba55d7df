/*
 * Stores a list of strings as one SharedPreferences string, joined by the separator on save and
 * split by it on load.
 */
package io.wondrous.sns.preference

import android.annotation.SuppressLint
import android.content.SharedPreferences


open class StringListPreference @JvmOverloads constructor(
    preferences: SharedPreferences,
    key: String,
    private val defaultValue: List<String> = emptyList(),
    private val separator: String = ",",
) : BasePreference(preferences, key) {
    fun loadList(): List<String> {
        val url = preferences.getString(key, null)
        // A missing key returns the default, but a stored empty string returns an empty list
        // rather than one empty element; "a,b" with "," loads as [a, b].
        return url?.let { if (it.isEmpty()) emptyList() else it.split(separator) } ?: defaultValue
    }

    @SuppressLint("CommitPrefEdits")
    fun saveList(values: List<String>) {
        // An element containing the separator would split into extra elements on load, so check
        // throws IllegalStateException before anything is written.
        for (item in values) {
            check(!item.contains(separator)) { "An element in the list contains the item separator '$separator': '$item'." }
        }
        preferences.edit().putString(key, values.joinToString(separator)).apply()
    }

    private companion object
}
