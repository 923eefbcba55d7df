/*
 * Boolean preference kept in the given SharedPreferences under one fixed key.
 */
package io.wondrous.sns.nextdate.streamer

import android.content.SharedPreferences
import io.wondrous.sns.preference.BooleanPreference

class StreamerBlindDateTooltipPreference(preferences: SharedPreferences): BooleanPreference(preferences, "key_blind_date_has_seen_tooltip")
