/*
 * Catalog product model read through Gson field names. Purchase and exchange each hold a
 * TmgProductCost. Details, categories, requiresAny, productSku and purchasableUntilMs are
 * nullable.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

/**
 * name is private, so outside code can read productId and the other public fields but not the
 * name.
 */
data class TmgProduct(
    @field:SerializedName("name")
    private val name: String,
    @field:SerializedName("productId")
    val productId: String,

    @field:SerializedName("purchase")
    val purchase: TmgProductCost,

    @field:SerializedName("exchange")
    val exchange: TmgProductCost,

    @field:SerializedName("details")
    val details: TmgProductDetails?,
    @field:SerializedName("active")
    val active: Boolean,
    @field:SerializedName("categories")
    val categories: List<String>?,
    @field:SerializedName("requiresAny") val requiresAny: Set<String>?,
    @field:SerializedName("productSku")
    val productSku: String?,
    @field:SerializedName("purchasable")
    val purchasable: Boolean,
    @field:SerializedName("purchasableUntilMs")
    val purchasableUntilMs: Long?
)
