/*
 * Wraps one shared-preferences boolean for the video-call chat callout, passing no third argument.
 */
package io.wondrous.sns.videocalling

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class VideoCallChatCalloutPreference(
    preferences: SharedPreferences
) : BooleanPreference(preferences, "key_video_call_chat_callout_last_seen")
