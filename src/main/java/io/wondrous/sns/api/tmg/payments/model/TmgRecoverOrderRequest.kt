package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike a sale order, recovery also sends orderId and storeSku; only signature may be null.
 * appPackageName is sent as "packageName".
 */
data class TmgRecoverOrderRequest(
    /**
     * The order id for this purchase.
     */
    @SerializedName("orderId") val orderId: String,
    @SerializedName("receiptId") val receiptId: String,
    /**
     * The receipt to associate with the [receiptId].
     */
    @SerializedName("receipt") val receipt: String,
    @SerializedName("storeSku") val storeSku: String,
    /**
     * The package name for the app performing this purchase.
     */
    @SerializedName("packageName") val appPackageName: String,
    /**
     * Optional purchase signature.
     */
    @SerializedName("signature") val signature: String?,
)
