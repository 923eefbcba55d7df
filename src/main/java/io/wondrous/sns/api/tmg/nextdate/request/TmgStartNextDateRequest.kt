/*
 * Gson payload of a broadcast ID followed by game settings.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

/**
 * SerializedName sets the JSON keys, so isBlindDateModeEnabled is sent as blindDateModeEnabled;
 * only gender and roundTime may be null.
 */
data class TmgStartNextDateRequest(
    @SerializedName("broadcastId") private val broadcastId: String,
    @SerializedName("ageFilterEnabled") private val ageFilterEnabled: Boolean,
    @SerializedName("locationFilterEnabled") private val locationFilterEnabled: Boolean,
    @SerializedName("gender") private val gender: String?,
    @SerializedName("roundTime") private val roundTime: Int?,
    @SerializedName("blindDateModeEnabled") private val isBlindDateModeEnabled: Boolean,
)
