/*
 * Read-only settings for one reward placement: millisecond timings, a count limit, a multiplier,
 * placement and tag lists, and an optional gift.
 */
package io.wondrous.sns.data.config

interface RewardPlacementConfigV2 {
    val durationMs: Long
    val maxCount: Int
    val expiryMs: Long
    val multiplier: Float
    val placements: List<String>
    val tags: List<String>
    val isEnabled: Boolean
    val isIconEnabled: Boolean
    val giftId: String?
    /** Milliseconds, like the durations above. */
    val cooldown: Long
}
