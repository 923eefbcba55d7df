package com.meetme.util.android

import android.content.Context
import androidx.core.content.edit

/**
 * Values kept in the app's default shared preferences.
 */
object PreferenceUtils {

    private fun Context.preferences() = getSharedPreferences("${packageName}_preferences", Context.MODE_PRIVATE)

    /** The boolean stored under [key], or null when none is. */
    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean? =
        context.preferences().takeIf { it.contains(key) }?.getBoolean(key, false)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = context.preferences().edit { putBoolean(key, value) }
}
