package io.wondrous.sns.data.messages

import common.Loggable
import ge.b_2
import io.wondrous.sns.api.tmg.battles.model.TmgBattler

/**
 * Only the last three fields may be null, defaulting to null; nothing ties timeRemaining to
 * battleEndTime.
 */
data class TmgBattleStatusMessage(

        @b_2("tag") val tag: String,
        @b_2("battleId") val battleId: String,
        @b_2("timeRemaining") val timeRemaining: Int,
        @b_2("battleEndTime") val battleEndTime: Long,
        @b_2("streamers") val streamers: List<TmgBattler>,
        @b_2("winnerId") val winnerId: String? = null,
        @b_2("disqualifiedUserId") val disqualifiedUserId: String? = null,
        @b_2("roundResult") val roundResult: String? = null
) : Loggable()
