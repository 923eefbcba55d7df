/*
 * Stores whether the streamer preview is mirrored as a boolean under a fixed key, false when
 * unset.
 */
package io.wondrous.sns.broadcast.settingsMenu

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class StreamerMirrorPreviewPreference(
    preferences: SharedPreferences
) : BooleanPreference(preferences, Preference, false) {

    companion object {
        private const val Preference = "PREF_KEY_STREAM_MIRROR"
    }
}
