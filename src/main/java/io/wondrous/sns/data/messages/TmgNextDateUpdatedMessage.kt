package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import nextdate.TmgNextDateRealtimeMessage

/**
 * Every field is nullable, so callers must handle null for each one rather than assume a value.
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
) : TmgNextDateRealtimeMessage()
