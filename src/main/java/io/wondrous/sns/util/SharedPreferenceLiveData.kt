package io.wondrous.sns.util

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

internal abstract class SharedPreferenceLiveData<T>(
    protected val sharedPrefs: SharedPreferences,
    protected val key: String,
    protected val defValue: T
) : LiveData<T>() {

    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly.
     */
    private val listener = PreferenceChangeListener(this)

    /**
     * The stored value, or defValue, is read before registering. h() removes the registration.
     */
    override fun g() {
        k(readPreference(defValue, key) as T)
        sharedPrefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun h() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    protected abstract fun readPreference(defaultValue: Any?, key: String): Boolean

    companion object {
        const val defaultFlags = 0
    }
}
