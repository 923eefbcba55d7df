package io.wondrous.sns.data.model.inventory

data class VipStatus(
        val amount: Int,
        // Amount needed per VIP level, keyed by level
        val thresholds: Map<String, Int>,
        val endDate: Long?,
        // Expiration date of vip badge
        val vipBadgeExpiration: VipBadgeExpiration? = null,
        // Days left of the current VIP tier, if the server tells
        val daysRemaining: Int? = null,
        // Least amount of the first tier
        val silverMinBar: Int = 0
)

/**
 * Assumes thresholds iterate in ascending order. An empty map returns 0.
 */
fun VipStatus.calculateWeightedProgress() : Float {
    val numberOfVipLevels = thresholds.values.size
    val fullStepLength = 1f / numberOfVipLevels.toFloat()

    /**
     * Each level adds an equal share, scaled by how far amount reaches into its range. For
     * example, thresholds 100 and 300 with an amount of 200 give 0.5 + 0.25 = 0.75.
     */
    val (_, _, progress) = thresholds.values.fold(Triple(amount.toFloat(), 0f, 0f)) { accumulator, threshold ->
        val (spentRemaining, previousThreshold, progress) = accumulator
        val stepRange = threshold.toFloat() - previousThreshold
        val progressFraction = fullStepLength * (kotlin.math.min(1f, kotlin.math.max(0f, spentRemaining) / stepRange))
        Triple(spentRemaining - stepRange, threshold.toFloat(), progress + progressFraction)
    }

    return progress
}

fun VipStatus.calculateVip1Progress() : Float {
    val vip1Threshold = thresholds["vip:1"] ?: return 0f

    // Not clamped, so an amount past the threshold returns more than 1.
    return amount.toFloat() / vip1Threshold.toFloat()
}
