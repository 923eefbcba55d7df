/*
 * Keeps, in shared preferences, the set of product ids whose spin dialog the user chose to skip.
 */
package io.wondrous.sns.mysterywheel

import android.content.SharedPreferences
import javax.inject.Inject
import io.wondrous.sns.preference.StringSetPreference

class MysteryWheelDoNotShowPreference @Inject constructor(preference: SharedPreferences) :
        StringSetPreference(preference, "mystery_wheel_do_not_show_ids")
