/*
 * Holds the optional search filters sent in the request's filters field, and every property here
 * is nullable.
 */
package io.wondrous.sns.api.tmg.search.model

import com.google.gson.annotations.SerializedName

/**
 * ageMin and ageMax are separate values, and nothing here checks that one is not above the other.
 */
data class TmgLiveSearchFilters(
    @field:SerializedName("gender")
    val gender: String?,
    @field:SerializedName("interestedIn")
    val interestedIn: String?,
    @field:SerializedName("languages")
    val languages: List<String>?,
    @field:SerializedName("location")
    val location: TmgLiveSearchLocation?,
    @field:SerializedName("ageMin")
    val ageMin: Int?,
    @field:SerializedName("ageMax")
    val ageMax: Int?
)
