package io.wondrous.sns.broadcast.contest.results

import android.content.SharedPreferences
import io.wondrous.sns.preference.StringSetPreference

/**
 * A string-set preference under one fixed key that holds the ids of contests whose results were
 * viewed.
 */
internal class ContestResultsViewedPreference(preference: SharedPreferences) : StringSetPreference(preference, "pref_key_contest_ids_viewed")
