/*
 * Holds the id of a started game and its date-night status, which is null when the JSON omits it.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgStartGameResponse(
    @SerializedName("gameId") val gameId: String,
    @SerializedName("dateNight") val dateNight: TmgDateNightStatusResponse?
)
