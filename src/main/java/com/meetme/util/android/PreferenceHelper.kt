package com.meetme.util.android

import android.content.Context

/**
 * Values the live library keeps in the app's "PreferenceHelper" preferences file (read back from
 * the same file, e.g. by GesturesPreferenceHelper).
 */
object PreferenceHelper {

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) =
        context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE).edit().putString(key, value).apply()
}
