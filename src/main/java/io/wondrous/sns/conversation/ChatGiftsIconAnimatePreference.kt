/*
 * Extends BooleanPreference with the given SharedPreferences and the key
 * PREF_KEY_CHAT_GIFT_ICON_ANIMATE.
 */
package io.wondrous.sns.conversation

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class ChatGiftsIconAnimatePreference(
        preferences: SharedPreferences
) : BooleanPreference(preferences, "PREF_KEY_CHAT_GIFT_ICON_ANIMATE")
