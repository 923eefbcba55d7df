/*
 * Persists a single long value under a fixed preference key and carries an injected clock
 * alongside it. The class is open for subclassing.
 */
package io.wondrous.sns.nextguest

import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference
import sns.experimental.SnsFutureInternal
import com.meetme.util.time.SnsClock as Clock
import javax.inject.Inject

@SnsFutureInternal
open class NextGuestJoinTooltipPreference @Inject constructor(preferences: SharedPreferences, val clock: Clock) :
    LongPreference(preferences, "next_guest_join_tooltip_last_timestamp") {

    companion object
}
