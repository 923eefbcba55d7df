/*
 * Wraps one shared-preferences boolean for video-call airbrush, passing true as a third argument.
 */
package io.wondrous.sns.videocalling

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class VideoCallAirbrushEnabledPreference(
    preferences: SharedPreferences
) : BooleanPreference(preferences, "videocall.airbrush.enabled", true)
