package io.wondrous.sns.api.tmg.claimcode.model

import ge.b_2

/**
 * Price is a Number, so integer and decimal values both deserialize.
 */
data class TmgClaimCodeAward(@b_2("price") val price: Number, @b_2("currency") val currency: String)
