/*
 * Holds updated next-date game settings that Gson reads from the JSON: location, target gender and
 * age range, maximum distance, blind-date mode and game badges.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import com.google.gson.annotations.SerializedName


/**
 * Every property is nullable, so each one can hold null. Readers must handle that case for every
 * setting.
 */
data class TmgNextDateUpdatedMessage(
    @SerializedName("lat") val lat: Double?,
    @SerializedName("lon") val lon: Double?,
    @SerializedName("targetGender") val targetGender: String?,
    @SerializedName("targetAgeFrom") val targetAgeFrom: Int?,
    @SerializedName("targetAgeTo") val targetAgeTo: Int?,
    @SerializedName("maxDistanceInKm") val maxDistanceInKm: Int?,
    @SerializedName("blindDateMode") val blindDateMode: Boolean?,
    @SerializedName("gameBadges") val gameBadges: List<String>?
) : TmgNextDateRealtimeMessage() {
    override val type: MessageType get() = MessageType.NEXT_DATE_GAME_UPDATED
}
