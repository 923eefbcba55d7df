/*
 * Reads cached streamer prompts from three shared-preference keys. A missing key falls back to
 * English, an empty set, or a load time of 0. StreamerNextDateViewModel shows this set when the
 * prompt download does not succeed.
 */
package io.wondrous.sns.nextdate.streamer

import android.content.SharedPreferences
import io.wondrous.sns.preference.ObjectPreference
import com.meetme.util.time.SnsClock as Clock
import java.util.Locale

class StreamerPromptsPreference(
    sharedPreferences: SharedPreferences,
    private val clock: Clock
) : ObjectPreference<PromptsData>(sharedPreferences, "next_date_streamer_prompts") {

    companion object {
        private const val PREF_PROMPT_LOCALE_LANGUAGE = "next_date_streamer_prompts_locale_language"
        private const val PREF_PROMPTS = "next_date_streamer_prompts_set"
        private const val PREF_TIME_LOADED = "next_date_streamer_prompts_time_loaded"
    }

    fun getPromptsData(): PromptsData {
        val language = preferences.getString(PREF_PROMPT_LOCALE_LANGUAGE, Locale.ENGLISH.language)
        val promptsSet = preferences.getStringSet(PREF_PROMPTS, emptySet())
        val timeLoaded = preferences.getLong(PREF_TIME_LOADED, 0)
        return PromptsData(language, promptsSet, timeLoaded)
    }
}
