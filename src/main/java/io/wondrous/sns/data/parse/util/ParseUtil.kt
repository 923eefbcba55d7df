/*
 * Converts search filters into a flat request parameter map, returning null when the filters are
 * null. Only set fields are added, except nearMyAge, which is always written. Country and region
 * share one nested "region" entry, and a location becomes separate latitude and longitude numbers.
 */
package io.wondrous.sns.data.parse.util

import android.location.Location
import io.wondrous.sns.data.api.converter.convertEthnicities
import io.wondrous.sns.data.model.feed.SnsSearchFilters

object ParseUtil {

    const val DEFAULT_CODE = 0

    @JvmStatic
    fun toQueryMap(filters: SnsSearchFilters?): HashMap<String, Any>? {
        if (filters == null) {
            return null
        }
        val queryMap = HashMap<String, Any>()
        filters.gender?.let { queryMap["gender"] = it }
        filters.wantsToMeet?.let { queryMap["wantsToMeet"] = it }
        val languages = filters.languages
        // A null or empty language list leaves the key out entirely.
        if (!languages.isNullOrEmpty()) {
            queryMap["language"] = languages
        }
        filters.isNearMyAge.let { queryMap["nearMyAge"] = it }
        if (filters.ethnicities.isNotEmpty()) {
            queryMap["ethnicity"] = filters.ethnicities.convertEthnicities()
        }
        // With country "US" and no region, this yields region = {country=US}.
        if (filters.country != null) {
            val region = HashMap<String, Any>()
            region["country"] = filters.country!!
            queryMap["region"] = region
        }
        // If both country and region are set, this map replaces the country one and carries the
        // country along with "regionName".
        if (filters.region != null) {
            val region = HashMap<String, Any>()
            filters.country?.let { region["country"] = it }
            region["regionName"] = filters.region!!
            queryMap["region"] = region
        }
        // Only the two coordinates are copied; other Location fields are not sent.
        filters.location?.let { location: Location ->
            location.latitude.let { queryMap["latitude"] = it }
            location.longitude.let { queryMap["longitude"] = it }
        }
        return queryMap
    }
}
