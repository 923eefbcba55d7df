package io.wondrous.sns.api.tmg.profile.model

import ge.b_2

/**
 * Only type is non-null. rank, expiryDate and tier may be null.
 */
data class TmgBadge(
    @b_2("rank")
    val rank: Int?,
    @b_2("type")
    val type: String,
    @b_2("expiryDate")
    val expiryDate: String?,
    @b_2("tier")
    val tier: Int?
)
