/*
 * Persists live search filters in SharedPreferences under keys that share one prefix, and hands
 * the gender key to the base store. save writes every field in one editor batch, and load reads
 * them back into a new SnsSearchFilters, so the key names and encodings on both sides must stay in
 * step. Languages are kept as one comma-joined string and ethnicities as a string set. Only one of
 * country, region or world is kept.
 */
package io.wondrous.sns.data.search

import android.annotation.SuppressLint
import android.content.SharedPreferences
import io.wondrous.sns.data.api.converter.convertEthnicities
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.profile.TmgProfileConverter
import io.wondrous.sns.preference.PreferenceStore

internal class LiveFiltersPreference(
    preferences: SharedPreferences
) : PreferenceStore<SnsSearchFilters>(preferences, KEY_GENDER) {

    override fun load(): SnsSearchFilters {
        val filters = preferences.run {
            SnsSearchFilters(
                gender = getString(KEY_GENDER, null),
                wantsToMeet = getString(KEY_WANTS_TO_MEET, null),
                isNearMyAge = getBoolean(KEY_NEAR_AGE, false),
                languages = getString(KEY_LANGUAGES, null)?.split(",") ?: emptyList(),
                ethnicities = TmgProfileConverter.parseEthnicities(getStringSet(KEY_ETHNICITIES, null))).apply {
                    // Only one location setting is restored: country, else region, else world
                    val country = getString(KEY_COUNTRY, null)
                    val region = getString(KEY_REGION, null)
                    if (country != null) {
                        this.country = country
                    } else if (region != null) {
                        this.region = region
                    } else {
                        isWorld = getBoolean(KEY_WORLD, false)
                    }
            }
        }
        return filters
    }

    @SuppressLint("CommitPrefEdits")
    override fun save(searchFilters: SnsSearchFilters) {
        // Country wins over region, and region wins over world: with country "DE" and a region
        // set, region is written as null and world as false, which matches the order in which load
        // restores them.
        val country = searchFilters.country
        val region = if (country == null) searchFilters.region else null
        val world = if (country == null && region == null) searchFilters.isWorld else false

        // Writing a null string removes that key, so unset fields read back as null; apply() does
        // the write in the background.
        preferences.edit()
            .putString(KEY_GENDER, searchFilters.gender)
            .putString(KEY_WANTS_TO_MEET, searchFilters.wantsToMeet)
            .putBoolean(KEY_NEAR_AGE, searchFilters.isNearMyAge)
            .putString(KEY_COUNTRY, country)
            .putString(KEY_REGION, region)
            .putBoolean(KEY_WORLD, world)
            .putString(KEY_LANGUAGES, searchFilters.languages.let {
                // An empty list is stored as a missing key, because load turns a missing key into
                // an empty list, while splitting an empty string would give one blank entry.
                when {
                    it.isEmpty() -> null
                    else -> it.joinToString(",")
                }
            })
            .putStringSet(KEY_ETHNICITIES, searchFilters.ethnicities.let {
                it.convertEthnicities().toSet()
            })
            .apply()
    }

    companion object {
        const val version = 0

        private const val KEY_PREFIX = "sns.live.filters"
        private const val KEY_GENDER = "$KEY_PREFIX.gender"
        private const val KEY_WANTS_TO_MEET = "$KEY_PREFIX.wantsToMeet"
        private const val KEY_NEAR_AGE = "$KEY_PREFIX.nearMyAge"
        private const val KEY_COUNTRY = "$KEY_PREFIX.location.country"
        private const val KEY_REGION = "$KEY_PREFIX.location.region"
        private const val KEY_WORLD = "$KEY_PREFIX.location.world"
        private const val KEY_ETHNICITIES = "$KEY_PREFIX.ethnicities"
        private const val KEY_LANGUAGES = "$KEY_PREFIX.languages"
    }
}
