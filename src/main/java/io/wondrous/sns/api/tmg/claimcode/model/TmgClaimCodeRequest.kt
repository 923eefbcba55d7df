package io.wondrous.sns.api.tmg.claimcode.model

import ge.b_2

/**
 * Serialized as a JSON object with one "codeName" field.
 */
data class TmgClaimCodeRequest(@b_2("codeName") val codeName: String)
