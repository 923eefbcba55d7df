package io.wondrous.sns.data.config

interface RewardPlacementConfigV2 {
    /**
     * Both time fields are Long milliseconds, like the other config durations.
     */
    val durationMs: Long
    val maxCount: Int
    val expiryMs: Long
    val multiplier: Float
    val placements: List<String>
    val tags: List<String>
}
