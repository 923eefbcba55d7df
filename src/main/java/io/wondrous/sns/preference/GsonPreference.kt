/*
 * Stores a value of any type under one SharedPreferences key as a Gson JSON string, with the
 * TypeToken giving the full generic type for reading it back.
 */
package io.wondrous.sns.preference

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken


open class GsonPreference<T>(
    preferences: SharedPreferences,
    key: String,
    private val defaultValue: T,
    private val typeToken: TypeToken<T>,
    private val gson: Gson = Gson()
) : TypedPreference<T>(preferences, key) {

    final override fun loadValue(): T {
        return try {
            // A missing key passes null to Gson, which returns null, so the default is returned;
            // malformed JSON also falls back to the default.
            gson.fromJson<T>(preferences.getString(key, null), typeToken.type) ?: defaultValue
        } catch (e: JsonSyntaxException) {
            defaultValue
        }
    }

    final override fun saveValue(value: T) {
        // Null removes the key, so the next load returns the default.
        if (value == null) {
            preferences.edit().remove(key).apply()
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply()
        }
    }
}
