package io.wondrous.sns.api.tmg.shoutouts.response

import ge.b_2

/**
 * The fields are var, so changing one also changes equals and hashCode.
 */
data class Purchase(
    @field:b_2("price") var price: Int,
    @field:b_2("currency") var currency: String
)
