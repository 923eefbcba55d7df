package io.wondrous.sns.api.tmg.payments.model

import ge.b_2

/**
 * name is private and cannot be read by callers. details, categories, requiresAny, productSku and
 * purchasableUntilMs may be null.
 */
data class TmgProduct(
    @field:b_2("name")
    private val name: String,
    @field:b_2("productId")
    val productId: String,

    @field:b_2("purchase")
    val purchase: TmgProductCost,

    @field:b_2("exchange")
    val exchange: TmgProductCost,

    @field:b_2("details")
    val details: TmgProductDetails?,
    @field:b_2("active")
    val active: Boolean,
    @field:b_2("categories")
    val categories: List<String>?,
    @field:b_2("requiresAny") val requiresAny: Set<String>?,
    @field:b_2("productSku")
    val productSku: String?,
    @field:b_2("purchasable")
    val purchasable: Boolean,
    @field:b_2("purchasableUntilMs")
    val purchasableUntilMs: Long?
)
