package com.selvetor.safety

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import javax.inject.Inject
import io.wondrous.sns.preference.LongPreference
import com.meetme.util.time.SnsClock

/**
 * Long stored under its own key, separate from the seen timestamp.
 */
class SafetyPledgeStartTimePreference(preferences: SharedPreferences, private val seenPreference: SafetyPledgeSeenPreference, private val clock: SnsClock)
    : LongPreference(preferences, "safety_pledge_start_timestamp") {

    @Inject
    constructor(context: Context, seenPreference: SafetyPledgeSeenPreference, clock: SnsClock) :
        this(PreferenceManager.getDefaultSharedPreferences(context), seenPreference, clock)

    /** The pledge's time is counted from the first time its feature flag is read. */
    fun initializeIfNeeded() {
        if (!isSet()) set(clock.now())
    }

    /** Due once [delayMs] has passed since the start, and only while the pledge was never seen. */
    fun isDue(delayMs: Long): Boolean = !seenPreference.isSet() && clock.now() >= get() + delayMs
}
