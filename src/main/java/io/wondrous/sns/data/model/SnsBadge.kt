/*
 * Describes a badge by required type, optional rank and expiry string, and a tier defaulting to
 * TIER_NONE.
 */
package io.wondrous.sns.data.model

data class SnsBadge(
    val rank: Int?,
    val type: String,
    val expiryDate: String?,
    val tier: SnsBadgeTier = SnsBadgeTier.TIER_NONE
)
