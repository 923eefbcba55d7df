/*
 * Stores the SnsClock time at which the whole pledge was marked seen, under its own long
 * preference key. SafetyPledgeStartTimePreference treats any stored value as seen, so once a value
 * is stored the pledge is never due again.
 */
package com.selvetor.safety

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import javax.inject.Inject
import io.wondrous.sns.preference.LongPreference
import com.meetme.util.time.SnsClock

/**
 * Cache when the user last saw the safety pledge.
 */
class SafetyPledgeSeenPreference(preferences: SharedPreferences, private val clock: SnsClock) : LongPreference(preferences, "safety_pledge_shown_timestamp") {

    @Inject
    constructor(context: Context, clock: SnsClock) : this(PreferenceManager.getDefaultSharedPreferences(context), clock)

    fun markSeen() = set(clock.now())
}
