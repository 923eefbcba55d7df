package io.wondrous.sns.nextguest

import android.content.SharedPreferences
import preference.LongPreference
import sns.experimental.SnsFutureInternal
import time.Clock

/**
 * Stores the last join-tooltip timestamp as a long. The clock supplies the current time.
 */
@SnsFutureInternal
open class NextGuestJoinTooltipPreference(preferences: SharedPreferences, val clock: Clock) :
    LongPreference(preferences, "next_guest_join_tooltip_last_timestamp") {

    companion object
}
