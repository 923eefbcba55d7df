package com.selvetor.safety

import android.content.SharedPreferences
import prefs.LongPreference
import time.Clock2

/**
 * Cache when the user last saw the safety pledge.
 */
class SafetyPledgeSeenPreference(preferences: SharedPreferences, private val clock: Clock2) : LongPreference(preferences, "safety_pledge_shown_timestamp")
