/*
 * Pairs a required set of two photos with an optional date night object, both filled by Gson from
 * JSON.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgAcceptedDateResponse(
    @SerializedName("images") val images: TmgDateUsersPhoto,
    @SerializedName("dateNight") val dateNight: TmgDateNightBroadcastResponse?
)
