/*
 * Offer settings; tooltips auto-dismiss after 60,000 ms unless set, minimumExpiryTimeLeftMs
 * defaults to zero.
 */
package io.wondrous.sns.data.config

data class OffersConfig(
    val isEnabled: Boolean,
    val inventoryKeyPrefix: String?,
    val tooltipAutoDismissMs: Long = 60_000L,
    val minimumExpiryTimeLeftMs: Long = 0L
) {
    companion object
}
