/*
 * Common read-only view of a product's id, prices, cost label, upsell text and image.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.economy.CurrencyAmount

interface Product {
    val id: String

    val upsellText: String?

    val humanReadableCost: String

    val purchaseValue: CurrencyAmount

    val exchangeValue: CurrencyAmount

    val productImageUrl: String?
}
