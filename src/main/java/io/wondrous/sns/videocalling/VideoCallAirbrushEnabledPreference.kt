package io.wondrous.sns.videocalling

import android.content.SharedPreferences
import preferences.BooleanPreference

/**
 * Airbrush counts as enabled until the key is written.
 */
class VideoCallAirbrushEnabledPreference(
    preferences: SharedPreferences
) : BooleanPreference(preferences, "videocall.airbrush.enabled", true)
