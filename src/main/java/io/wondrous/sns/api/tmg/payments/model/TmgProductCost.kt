package io.wondrous.sns.api.tmg.payments.model

import ge.b_2

/**
 * TmgProduct uses this type twice, once for the purchase cost and once for the exchange cost.
 */
data class TmgProductCost(
    @field:b_2("price")
    val price: Float,
    @field:b_2("currency")
    val currency: String
)
