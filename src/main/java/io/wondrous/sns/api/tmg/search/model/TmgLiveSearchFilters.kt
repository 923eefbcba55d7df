package io.wondrous.sns.api.tmg.search.model

import ge.b_2

/**
 * Every criterion is nullable, so each can be given alone, for example ageMin without ageMax.
 */
data class TmgLiveSearchFilters(
    @field:b_2("gender")
    val gender: String?,
    @field:b_2("interestedIn")
    val interestedIn: String?,
    @field:b_2("languages")
    val languages: List<String>?,
    @field:b_2("location")
    val location: TmgLiveSearchLocation?,
    @field:b_2("ageMin")
    val ageMin: Int?,
    @field:b_2("ageMax")
    val ageMax: Int?
)
