package io.wondrous.sns.data.messages

import common.Loggable
import ge.b_2
import io.wondrous.sns.api.tmg.topfans.TmgTopFan

/**
 * All three fields are required and non-null, though topFans may be empty.
 */
data class TmgBattleTopFansListMessage(
        @b_2("battleId") val battleId: String,
        @b_2("broadcastId") val broadcastId: String,
        @b_2("topFans") val topFans: List<TmgTopFan>
) : Loggable()
