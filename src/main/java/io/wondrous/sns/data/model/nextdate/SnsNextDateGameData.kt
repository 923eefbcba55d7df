/*
 * Holds the settings of one next-date game: coordinates, target gender, age range, distance limit,
 * blind-date flag and badges.
 */
package io.wondrous.sns.data.model.nextdate

import io.wondrous.sns.data.model.Gender

data class SnsNextDateGameData(
    val gameId: String,
    val lat: Double?,
    val lon: Double?,
    val targetGender: Gender?,
    val targetAgeFrom: Int?,
    val targetAgeTo: Int?,
    val maxDistanceInKm: Int?,
    val isBlindDateEnabled: Boolean,
    val gameBadges: List<String>,
)
