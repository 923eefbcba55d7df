/*
 * Stores, under a fixed key that defaults to false, whether the streamer icon tooltip was seen.
 */
package io.wondrous.sns.nextguest

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference
import sns.experimental.SnsFutureInternal

@SnsFutureInternal
class NextGuestIconTooltipPreference(preferences: SharedPreferences) :
    BooleanPreference(preferences, "key_next_guest_has_seen_streamer_icon_tooltip", false)
