/*
 * Describes a realtime event in which the date game starts. It carries the search settings:
 * location, target gender, age range, maximum distance in kilometers, blind-date flag, badges and
 * date-night status.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightStatusResponse

import com.google.gson.annotations.SerializedName



/**
 * Every field is nullable, so any setting can be missing from the payload and consumers must
 * handle null for each one.
 */
data class TmgNextDateStartedMessage(
    @SerializedName("lat") val lat: Double?,
    @SerializedName("lon") val lon: Double?,
    @SerializedName("targetGender") val targetGender: String?,
    @SerializedName("targetAgeFrom") val targetAgeFrom: Int?,
    @SerializedName("targetAgeTo") val targetAgeTo: Int?,
    @SerializedName("maxDistanceInKm") val maxDistanceInKm: Int?,
    @SerializedName("blindDateMode") val blindDateMode: Boolean?,
    @SerializedName("gameBadges") val gameBadges: List<String>?,
    @SerializedName("dateNight") val dateNight: TmgDateNightStatusResponse?,
) : TmgNextDateRealtimeMessage() {
    override val type: MessageType get() = MessageType.NEXT_DATE_GAME_STARTED
}
