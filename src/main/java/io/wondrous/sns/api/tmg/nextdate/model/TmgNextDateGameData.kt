package io.wondrous.sns.api.tmg.nextdate.model

import ge.b_2

/**
 * Only gameId is non-null; gameBadges here may be null, with no empty-list default.
 */
data class TmgNextDateGameData(
    @b_2("gameId") val gameId: String,
    @b_2("lat") val lat: Double?,
    @b_2("lon") val lon: Double?,
    @b_2("targetGender") val targetGender: String?,
    @b_2("targetAgeFrom") val targetAgeFrom: Int?,
    @b_2("targetAgeTo") val targetAgeTo: Int?,
    @b_2("maxDistanceInKm") val maxDistanceInKm: Int?,
    @b_2("blindDateMode") val blindDateMode: Boolean?,
    @b_2("gameBadges") val gameBadges: List<String>?
)
