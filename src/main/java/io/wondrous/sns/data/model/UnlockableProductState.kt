package io.wondrous.sns.data.model

/**
 * Whether the user has unlocked an unlockable product.
 */
enum class UnlockableProductState {
    LOCKED,
    UNLOCKED
}
