package io.wondrous.sns.preference

import android.content.SharedPreferences

/**
 * Stores a value spread over several keys of [preferences]; [key] names the main one.
 */
abstract class PreferenceStore<T>(preferences: SharedPreferences, key: String) : BasePreference(preferences, key) {

    abstract fun load(): T

    abstract fun save(value: T)
}
