/*
 * Gson-mapped sale order body carrying a product id, a receipt type and the receipt.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

/**
 * The deprecation note names PaymentType.GOOGLE as the preferred flow; all three fields are
 * non-null strings.
 */
@Deprecated("Will be removed once the PaymentType.IAP flow has been decommissioned. PaymentType.GOOGLE now preferred.")
data class TmgSaleOrderRequestLegacy(
    @SerializedName("productId") val productId: String,
    @SerializedName("receiptType") val receiptType: String,
    @SerializedName("receipt") val receipt: String
)
