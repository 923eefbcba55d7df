package io.wondrous.sns.data.consumables

/**
 * A consumable (boost) that a user activated, running for [duration] seconds (0 when untimed).
 */
data class ActivatedConsumable(val productId: String, val isActivated: Boolean, val duration: Long)
