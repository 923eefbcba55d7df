/*
 * Stores a recent-values list per key as a JSON string in private shared preferences. A
 * LinkedHashSet keeps insertion order and drops duplicates. addResult reads the stored set, adds
 * the value and writes back only when the set changed, so repeated values cause no write.
 */
package io.wondrous.sns.streamersearch

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.LinkedHashSet
import javax.inject.Inject

class PreviousSearchResultsHelper(
    private val context: Context,
    private val gson: Gson
) {

    @Inject
    constructor(context: Context) : this(context, Gson())

    fun getResultsFromPrefs(key: Key): LinkedHashSet<String> {
        val previousResultsJson =
            context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE)
                .getString(key.value, null)
        val listType = object : TypeToken<LinkedHashSet<String>>() {}.type
        // With nothing stored the string is null, and Gson returns null for it, so callers get an
        // empty set.
        return gson.fromJson<LinkedHashSet<String>>(previousResultsJson, listType) ?: LinkedHashSet()
    }

    fun addResult(value: String, key: Key) {
        val currentResults = getResultsFromPrefs(key)
        // At 100 stored results the oldest one makes room for a new value
        val isAdded = if (currentResults.size == 100) {
            if (!currentResults.contains(value)) {
                // In a LinkedHashSet, first() is the entry inserted earliest.
                currentResults.remove(currentResults.first())
                currentResults.add(value)
            } else {
                false
            }
        } else {
            currentResults.add(value)
        }
        if (isAdded) {
            context.getSharedPreferences("PreferenceHelper", Context.MODE_PRIVATE).edit()
                .putString(key.value, gson.toJson(currentResults)).apply()
        }
    }

    /**
     * Each value is the preferences key, so the two modes keep separate lists.
     */
    enum class Key(val value: String) {
        NAME("search_previous_results"),
        DESCRIPTION("search_previous_results_description")
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
