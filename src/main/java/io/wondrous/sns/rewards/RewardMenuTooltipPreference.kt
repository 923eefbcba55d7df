/*
 * Stores a single long value in the given SharedPreferences under a fixed key through
 * LongPreference, and keeps a clock alongside it.
 */
package io.wondrous.sns.rewards

import android.content.SharedPreferences
import io.wondrous.sns.preference.LongPreference
import com.meetme.util.time.SnsClock as Clock

class RewardMenuTooltipPreference(preferences: SharedPreferences, private val clock: Clock) : LongPreference(preferences, "rewards_tooltip_shown_timestamp")
