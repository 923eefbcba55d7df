package io.wondrous.sns.api.tmg.claimcode.model

import ge.b_2

/**
 * One product granted by a redeemed claim code, with its award.
 */
data class TmgClaimCodeProduct(
    @b_2("details") val details: TmgClaimCodeProductDetails,
    @b_2("name") val name: String,
    @b_2("award") val award: TmgClaimCodeAward
)
