/*
 * Optional live search filters, each defaulting to null; ageMin and ageMax bound an age range but
 * are not checked against each other here.
 */
package io.wondrous.sns.data.model.search

import io.wondrous.sns.data.model.InterestedIn
import io.wondrous.sns.data.model.SearchGender

data class SnsLiveSearchFilters(
    val gender: SearchGender? = null,
    val interestedIn: InterestedIn? = null,
    val ageMin: Int?  = null,
    val ageMax: Int? = null,
    val languages: List<String>? = null,
    val countries: List<String>? = null,
    val distanceInKm: Int? = null
)
