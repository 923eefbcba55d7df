package io.wondrous.sns.api.tmg.economy.model

import ge.b_2
import io.wondrous.sns.api.tmg.payments.model.TmgProductCost

/**
 * Carries both a purchase and an exchange cost for one productId.
 */
data class TmgPollVoteProduct(
    @b_2("productId") val productId: String,
    @b_2("purchase") val purchase: TmgProductCost,
    @b_2("exchange") val exchange: TmgProductCost
)
