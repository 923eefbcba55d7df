package io.wondrous.sns.data.messages

import common.Loggable
import ge.b_2

/**
 * No unit or range is checked for roundEndTime here.
 */
data class TmgBattleStartMessage(

        @b_2("roundEndTime") val roundEndTime: Long,
) : Loggable()
