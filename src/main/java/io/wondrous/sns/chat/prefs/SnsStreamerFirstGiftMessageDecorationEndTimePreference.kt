/*
 * Stores a long in SharedPreferences under a key that ends with the user id, so each user has a
 * separate value.
 */
package io.wondrous.sns.chat.prefs

import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference

class SnsStreamerFirstGiftMessageDecorationEndTimePreference(
    preferences: SharedPreferences,
    userId: String
) : LongPreference(
        preferences,
        "first_gift_message_decoration_end_time_for_streamer:" + userId
)
