package io.wondrous.sns.data.messages

import common.Loggable
import ge.b_2

/**
 * status is free-form; no set of allowed values is enforced here.
 */
data class TmgBattlesRematchMessage(
        @b_2("status") val status: String
) : Loggable()
