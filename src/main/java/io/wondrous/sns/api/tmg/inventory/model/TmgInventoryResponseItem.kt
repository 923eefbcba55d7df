/*
 * Gson model of one inventory entry. JSON "amount" maps to quantity, and validUntil stays an
 * unparsed, nullable string.
 */
package io.wondrous.sns.api.tmg.inventory.model

import com.google.gson.annotations.SerializedName

data class TmgInventoryResponseItem(
    @SerializedName(value = "productSku") val productSku: String,
    @SerializedName(value = "amount") val quantity: Int,
    @SerializedName(value = "validUntil") val validUntil: String?
)
