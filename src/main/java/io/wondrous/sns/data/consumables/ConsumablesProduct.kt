/*
 * Describes a consumable as a Product, with shop costs plus category, boost and quantity data.
 * Being a data class, it compares equal by every constructor field. If omitted, quantity defaults
 * to 1 and isMultiUse to false.
 */
package io.wondrous.sns.data.consumables

import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.data.model.SnsProductPromotion

/**
 * A consumable [Product] with its category, boost and quantity details.
 */
data class ConsumablesProduct(
    override val id: String,
    val productSku: String,
    val name: String,
    val description: String?,
    val categories: Set<String>,
    val category: ConsumablesProductCategory,
    val categoryType: ConsumablesProductCategoryType,
    val boostType: ConsumablesBoostType,
    val requiresAny: Set<String>,
    val boostValue: Int?,
    val boostDuration: Int?,
    val experienceMultiplier: Float?,
    val promotion: SnsProductPromotion,
    override val purchaseValue: CurrencyAmount,
    override val exchangeValue: CurrencyAmount,
    override val humanReadableCost: String,
    override val productImageUrl: String,
    val quantity: Int = 1,
    val isMultiUse: Boolean = false
) : Product {
    /**
     * No upsell text is offered; this getter returns null on every read.
     */
    override val upsellText: String?
        get() = null
}
