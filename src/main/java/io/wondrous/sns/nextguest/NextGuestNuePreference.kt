/*
 * An injectable boolean preference stored under a fixed key, using BooleanPreference's default
 * because none is passed here.
 */
package io.wondrous.sns.nextguest

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

@SnsFutureInternal
class NextGuestNuePreference @Inject constructor(preferences: SharedPreferences) :
    BooleanPreference(preferences, "key_next_guest_has_seen_nue_dialog")
