package io.wondrous.sns.api.tmg.payments.model

import ge.b_2

/**
 * The only field is nullable, so a tooltip can carry no message.
 */
data class TmgGiftMenuTooltip(
    @b_2("message") private val message: String?
)
