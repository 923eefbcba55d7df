package io.wondrous.sns.data.config

import org.funktionale.option.Option

/**
 * Each feature has its own flag alongside the overall isEnabled switch.
 */
interface EconomyConfig {
    val isEnabled: Boolean

    val purchaseConfig: PurchaseConfig

    val isPurchaseAllowed: Boolean

    val isPromotionEnabled: Boolean

    val isGiftingEnabled: Boolean

    val isWalletEnabled: Boolean

    val cacheTtl: Long

    val isBalanceVisible: Boolean

    /** The host of the payment products' images. */
    val imagesBaseUrl: String?

    /** The inventory item whose arrival or loss changes the payment product catalog. */
    val skuId: Option<String>

    val isRefundEnabled: Boolean

    /** Broadcasters receive gifts and earn diamonds. */
    val isBroadcasterEnabled: Boolean

    /** Viewers buy the currency and send gifts. */
    val isViewerEnabled: Boolean
}
