package io.wondrous.sns.api.tmg.nextdate.model

import ge.b_2
import io.wondrous.sns.api.tmg.nextdate.response.TmgDateNightStatusResponse

/**
 * Property names differ from their b_2 keys: nextDateGame is "gamePreferences", dateNightEvent is
 * "dateNight".
 */
data class TmgSnsNextDate(
    @b_2("gamePreferences") val nextDateGame: TmgNextDateGameData,
    @b_2("dateNight") val dateNightEvent: TmgDateNightStatusResponse?,
    @b_2("participantInfo") val participantInfo: TmgNextDateContestantData?,
    @b_2("incompatibleAction") val incompatibleAction: String,
    @b_2("queueCount") val queueCount: Int
)
