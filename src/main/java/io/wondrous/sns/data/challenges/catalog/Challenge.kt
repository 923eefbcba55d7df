/*
 * Catalog entry for a challenge that also acts as a Product. It holds the completion target, the
 * end time, the group, category and requirement sets, and purchase and exchange currency values,
 * with upsellText always null.
 */
package io.wondrous.sns.data.challenges.catalog

import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.model.Product

data class Challenge(
    override val id: String,
    val productSku: String,
    val name: String,
    val categories: Set<String>,
    val requiresAny: Set<String>,
    val group: ChallengeGroup,
    val completionAmount: Int,
    val endTimeMills: Long,
    val isIntendedForOnboarding: Boolean,
    override val purchaseValue: CurrencyAmount,
    override val exchangeValue: CurrencyAmount,
    override val productImageUrl: String?,
    override val humanReadableCost: String,
    val prizeName: String? = null
) : Product {

    // Challenges never carry an upsell text
    override val upsellText: String?
        get() = null
}
