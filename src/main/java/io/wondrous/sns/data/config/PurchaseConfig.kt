/*
 * Purchase settings: the offers config and catalogCacheTtl, 300,000 unless set.
 */
package io.wondrous.sns.data.config

data class PurchaseConfig(
    val offersConfig: OffersConfig,
    val catalogCacheTtl: Long = 300_000L
) {
    companion object
}
