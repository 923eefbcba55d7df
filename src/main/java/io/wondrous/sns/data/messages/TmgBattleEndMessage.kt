package io.wondrous.sns.data.messages

import common.Loggable
import ge.b_2

/**
 * Only battleId is required; reason defaults to null when not passed.
 */
data class TmgBattleEndMessage(

        @b_2("battleId") val battleId: String,
        @b_2("reason") val reason: String? = null
) : Loggable()
