package io.wondrous.sns.data.model.promotion

/**
 * Whether a promotion can currently be earned.
 */
enum class PromotionStatus {
    ACTIVE,
    INACTIVE
}
