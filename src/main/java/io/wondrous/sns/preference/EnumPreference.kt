/*
 * Abstract base for enum-valued preferences; prefs and key go to TypedPreference, and the default
 * is used only to build an EnumSet.
 */
package io.wondrous.sns.preference

import android.content.SharedPreferences

import java.util.EnumSet

abstract class EnumPreference<E : Enum<E>>(prefs: SharedPreferences, key: String, default: E) :
    TypedPreference<E>(prefs, key) {
    init {
        // The resulting set is not kept
        EnumSet.allOf(default.javaClass)
    }
}
