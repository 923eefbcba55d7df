/*
 * Exposes one SharedPreferences key as LiveData. While observed, it reads the key once and then
 * follows changes to that key only.
 */
package io.wondrous.sns.util

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

internal abstract class SharedPreferenceLiveData<T>(
    protected val sharedPrefs: SharedPreferences,
    protected val key: String,
    protected val defValue: T
) : LiveData<T>() {

    @Suppress("UNCHECKED_CAST")
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) value = readPreference(defValue, key) as T
    }

    /**
     * The stored value, or defValue, is read before registering. onInactive() removes the registration.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActive() {
        // Read on each activation, because changes made while inactive were not heard, as no
        // listener was registered then.
        value = readPreference(defValue, key) as T
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    protected abstract fun readPreference(defaultValue: Any?, key: String): Boolean

    companion object {
        const val defaultFlags = 0
    }
}
