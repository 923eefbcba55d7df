package io.wondrous.sns.api.tmg.nextdate.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightStatusResponse

/**
 * Property names differ from their serialized keys: nextDateGame is "gamePreferences", dateNightEvent is
 * "dateNight".
 */
data class TmgSnsNextDate(
    @SerializedName("gamePreferences") val nextDateGame: TmgNextDateGameData,
    @SerializedName("dateNight") val dateNightEvent: TmgDateNightStatusResponse?,
    @SerializedName("participantInfo") val participantInfo: TmgNextDateContestantData?,
    @SerializedName("incompatibleAction") val incompatibleAction: String,
    @SerializedName("queueCount") val queueCount: Int
)
