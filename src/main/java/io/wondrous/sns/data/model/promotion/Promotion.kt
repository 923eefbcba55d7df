/*
 * Holds a promotion's status, award amount and required duration in milliseconds.
 */
package io.wondrous.sns.data.model.promotion

data class Promotion(
    val status: PromotionStatus,
    val awardAmount: Int,
    val requiredDurationMs: Long
) {
    companion object {}

}
