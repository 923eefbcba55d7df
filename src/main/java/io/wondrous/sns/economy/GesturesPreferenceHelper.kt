package io.wondrous.sns.economy

import android.content.Context
import fe.j_2
import le.a_2

public class GesturesPreferenceHelper constructor(appContext: Context) {

    val gson: j_2 = j_2()
    val context: Context = appContext
    val preferenceKey = "gestures.selected"

    /**
     * Returns an empty list when nothing is stored under preferenceKey or the stored value yields
     * null.
     */
    fun getSelectedGestureIds(): List<String> {
        val selected = context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE)
            .getString(preferenceKey, null)
        val listType = object : a_2<List<String>>() {}.type
        return gson.e<List<String>>(selected, listType) ?: emptyList()
    }
}
