package io.wondrous.sns.api.tmg.claimcode.model

import ge.b_2

/**
 * Serialized name of the single field here is "image".
 */
data class TmgClaimCodeProductDetails(@b_2("image") val image: String)
