/*
 * Flags live in their own private file. They can be set but not cleared here, and an absent flag
 * reads as false.
 */
package com.meetme.util.android

import android.content.Context

/**
 * One-time flags kept in the app's shared preferences.
 */
object PreferenceFlags {

    private const val PREFS = "sns_preference_flags"

    @JvmStatic
    fun isFlagSet(context: Context, flag: String): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(flag, false)

    @JvmStatic
    fun setFlag(context: Context, flag: String) {
        // apply writes to disk later, but isFlagSet sees the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(flag, true).apply()
    }
}
