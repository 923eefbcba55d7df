/*
 * Boolean preference LiveData; readPreference casts the default it is given to Boolean.
 */
package io.wondrous.sns.util

import android.content.SharedPreferences

internal class SharedPreferenceBooleanLiveData(
    sharedPrefs: SharedPreferences,
    key: String,
    defValue: Boolean
) : SharedPreferenceLiveData<Boolean>(sharedPrefs, key, defValue) {

    override fun readPreference(defaultValue: Any?, key: String) = sharedPrefs.getBoolean(key, defaultValue as Boolean)
}
