/*
 * Persists next-date filters as separate SharedPreferences entries. loadFilterData builds a
 * FilterData from five keys with fallbacks, and saveFilterData writes the same five keys in one
 * editor transaction.
 */
package io.wondrous.sns.nextdate.streamer

import android.annotation.SuppressLint
import android.content.SharedPreferences
import io.wondrous.sns.preference.ObjectPreference
import javax.inject.Inject

class StreamerNextDateFilterPreference @Inject constructor(sharedPreferences: SharedPreferences) :
    ObjectPreference<FilterData>(sharedPreferences, "next_date_filters") {

    /**
     * Missing keys give gender BOTH, every flag false and roundTime -1, so a first run still gets
     * a complete object. The !! relies on getString returning the non-null default when the key is
     * absent.
     */
    fun loadFilterData(): FilterData {
        val defaultGender = Gender.BOTH.name
        return FilterData(
            preferences.getString(KEY_GENDER, defaultGender)!!,
            preferences.getBoolean(KEY_PEOPLE_CLOSE_IN_AGE, false),
            preferences.getBoolean(KEY_PEOPLE_NEAR_ME, false),
            preferences.getInt(KEY_ROUND_TIME, -1),
            preferences.getBoolean(KEY_BLIND_DATE_ENABLED, false)
        )
    }

    @SuppressLint("CommitPrefEdits")
    fun saveFilterData(data: FilterData) {
        // All five values go through one editor, so they are applied together. apply() updates the
        // in-memory preferences at once and writes to disk in the background, so a loadFilterData
        // call right after saving sees the new values.
        preferences.edit()
            .putString(KEY_GENDER, data.gender)
            .putBoolean(KEY_PEOPLE_CLOSE_IN_AGE, data.peopleCloseInAge)
            .putBoolean(KEY_PEOPLE_NEAR_ME, data.peopleNearMe)
            .putInt(KEY_ROUND_TIME, data.roundTime)
            .putBoolean(KEY_BLIND_DATE_ENABLED, data.isBlindDateEnabled)
            .apply()
    }

    companion object {
        private const val KEY_GENDER = "next_date_filter_gender"
        private const val KEY_PEOPLE_CLOSE_IN_AGE = "next_date_filter_people_close_in_age"
        private const val KEY_PEOPLE_NEAR_ME = "next_date_filter_people_near_me"
        private const val KEY_ROUND_TIME = "next_date_filter_round_time"
        private const val KEY_BLIND_DATE_ENABLED = "is_blind_date_enabled"
    }
}
