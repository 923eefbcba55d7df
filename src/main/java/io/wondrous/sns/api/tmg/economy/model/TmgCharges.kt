package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

/**
 * No field is nullable or defaulted; every value must be supplied.
 */
data class TmgCharges(
    @b_2("amount") val amount: Int,
    @b_2("currency") val currency: String,
    @b_2("target") val target: String
)
