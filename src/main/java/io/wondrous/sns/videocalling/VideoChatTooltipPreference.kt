/*
 * Stores a video chat tooltip shown count as an int preference, defaulting to zero.
 */
package io.wondrous.sns.videocalling

import android.content.SharedPreferences

import io.wondrous.sns.preference.IntPreference

class VideoChatTooltipPreference(preferences: SharedPreferences) :
    IntPreference(preferences, "key_video_chat_tooltip_shown_count", 0)
