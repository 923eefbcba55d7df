/*
 * Gson-mapped display and store details for one product, with optional promotion data nested under
 * the JSON key "promotion".
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

/**
 * Only defaultSelected has a default, so Kotlin callers may omit it; storeSkuText reads the JSON
 * key "storeSku".
 */
data class TmgProductDetails(
    @SerializedName("upsellText") val upsellText: String?,
    @SerializedName("discountText") val discountText: String?,
    @SerializedName("defaultSelected") val defaultSelected: Boolean = false,
    @SerializedName("storeSku") val storeSkuText: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("promotion") val promotion: TmgProductPromotion?
)
