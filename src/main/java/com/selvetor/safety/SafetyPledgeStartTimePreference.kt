package com.selvetor.safety

import android.content.SharedPreferences
import prefs.LongPreference
import time.Clock2

/**
 * Long stored under its own key, separate from the seen timestamp.
 */
class SafetyPledgeStartTimePreference(preferences: SharedPreferences, private val seenPreference: SafetyPledgeSeenPreference, private val clock: Clock2)
    : LongPreference(preferences, "safety_pledge_start_timestamp")
