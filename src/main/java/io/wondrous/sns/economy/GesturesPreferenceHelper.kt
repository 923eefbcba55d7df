/*
 * Reads the selected gesture ids, stored as a JSON list of strings in the private
 * "PreferenceHelper" preferences, and exposes its Gson, context and key so other code can write
 * that entry.
 */
package io.wondrous.sns.economy

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

public class GesturesPreferenceHelper constructor(appContext: Context) {

    val gson: Gson = Gson()
    val context: Context = appContext
    val preferenceKey = "gestures.selected"

    fun getSelectedGestureIds(): List<String> {
        val selected = context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE)
            .getString(preferenceKey, null)
        val listType = object : TypeToken<List<String>>() {}.type
        // With no stored value the string is null, Gson returns null for it, and the result falls
        // back to an empty list.
        return gson.fromJson<List<String>>(selected, listType) ?: emptyList()
    }
}
