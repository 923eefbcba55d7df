package io.wondrous.sns.preference

import android.content.SharedPreferences

/**
 * A preference holding a value of type [T]. By default the value is stored as the
 * SharedPreferences type it has (Boolean, Int, Long, Float, String or a set of strings); subclasses
 * store other types by overriding [loadValue] and [saveValue].
 */
open class TypedPreference<T>(preferences: SharedPreferences, key: String) : BasePreference(preferences, key) {

    /** The stored value, null while nothing is stored. */
    @Suppress("UNCHECKED_CAST")
    open fun loadValue(): T = preferences.all[key] as T

    /** Stores [value]; null removes the key. */
    @Suppress("UNCHECKED_CAST")
    open fun saveValue(value: T) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
            else -> throw IllegalArgumentException("Cannot store ${value::class.java} under $key")
        }
        editor.apply()
    }

    fun get(): T = loadValue()

    fun set(value: T) = saveValue(value)

    var value: T
        get() = loadValue()
        set(value) = saveValue(value)

    /** Forgets the stored value, so the default is read again. */
    open fun reset() = delete()
}
