/*
 * Holds one unlockable product's values as a data class, so equality, hashing and copy cover every
 * constructor value, including the mutable download path.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.economy.CurrencyAmount

data class UnlockableProductData (
        override val id: String,
        override val purchaseValue: CurrencyAmount,
        override val exchangeValue: CurrencyAmount,
        override val productImageUrl: String?,
        override val productSku: String,
        val displayName: String,
        override val productUrl: String,
        override val lockedProductImageUrl: String,

        val liveDate: Long,
        val expirationDate: Long,

        override val tags: Set<String>,
        val requiresAny: Set<String>,
        override val requiresHint: UnlockableHint? = null,
        override val sortWeight: Int = -1,
        val isPurchasable: Boolean,

        override val state: UnlockableProductState,
        override var pathToDownloadedSource: String?,
        override val humanReadableCost: String,
        override val upsellText: String? = null
) : UnlockableProduct {
    /**
     * Fixed at construction from state: UNLOCKED gives true and any other state gives false, and
     * copy with a new state recomputes it.
     */
    override val isUnlocked: Boolean = state == UnlockableProductState.UNLOCKED
}
