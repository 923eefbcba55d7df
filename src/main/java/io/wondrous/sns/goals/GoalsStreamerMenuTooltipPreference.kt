/*
 * Stores whether the streamer menu goals tooltip has been seen, and reads false until it is set.
 */
package io.wondrous.sns.goals

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class GoalsStreamerMenuTooltipPreference(preferences: SharedPreferences)
    : BooleanPreference(preferences, "key_goals_has_seen_streamer_menu_tooltip", false)
