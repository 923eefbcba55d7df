package com.selvetor.safety

import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference
import com.meetme.util.time.SnsClock

/**
 * Long stored under its own key, separate from the seen timestamp.
 */
class SafetyPledgeStartTimePreference(preferences: SharedPreferences, private val seenPreference: SafetyPledgeSeenPreference, private val clock: SnsClock)
    : LongPreference(preferences, "safety_pledge_start_timestamp")
