package io.wondrous.sns.nextdate

import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference

/**
 * When the Next Date live preview introduction was first shown, in milliseconds.
 */
class NextDateLivePreviewNueStartTimePreference(
    preferences: SharedPreferences
) : LongPreference(preferences, KEY) {

    companion object {
        private const val KEY = "key_next_date_live_preview_nue_start_time"
    }
}
