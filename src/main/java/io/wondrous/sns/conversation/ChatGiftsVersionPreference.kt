/*
 * Extends TabPreference with the given SharedPreferences and the key PREF_KEY_CHAT_GIFTS_ETAG.
 */
package io.wondrous.sns.conversation

import android.content.SharedPreferences
import io.wondrous.sns.preference.TabPreference

class ChatGiftsVersionPreference constructor(pref: SharedPreferences) : TabPreference(pref, "PREF_KEY_CHAT_GIFTS_ETAG")
