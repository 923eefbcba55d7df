package io.wondrous.sns.mysterywheel

import android.content.SharedPreferences
import io.wondrous.sns.preference.StringSetPreference

/**
 * Persists the set of product ids marked as do-not-show.
 */
class MysteryWheelDoNotShowPreference(preference: SharedPreferences) :
        StringSetPreference(preference, "mystery_wheel_do_not_show_ids")
