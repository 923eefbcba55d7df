/*
 * Wraps a video gift product and delegates every member to it except the name and image URL, which
 * change while the gift is locked.
 */
package io.wondrous.sns.economy

import io.wondrous.sns.data.model.VideoGiftProduct

class LockableVideoGiftProduct(private val product: VideoGiftProduct, val isUnlocked: Boolean) : VideoGiftProduct by product {

    override fun getName(): String {
        return if (!isUnlocked) {
            product.getSku()
        } else {
            product.getName()
        }
    }

    /**
     * While locked, the description is used as the image URL, and the product's real URL only when
     * the description is null.
     */
    override val productImageUrl: String? get() {
        return if (!isUnlocked) {
            product.getDescription() ?: product.productImageUrl
        } else {
            product.productImageUrl
        }
    }

    /** The gift the viewer onboarding offers for free: one that costs nothing. */
    val isOnboardingGift: Boolean
        get() = getPrice() == 0
}
