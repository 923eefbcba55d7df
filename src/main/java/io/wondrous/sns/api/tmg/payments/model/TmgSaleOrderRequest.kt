package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

/**
 * All three fields are non-null; the annotations, not the property names, fix the JSON keys.
 */
data class TmgSaleOrderRequest(
    /**
     * The purchase receipt id, serialized as "receiptId".
     */
    @SerializedName("receiptId") val googleReceiptId: String,
    /**
     * The receipt associated with this purchase.
     */
    @SerializedName("receipt") val googleReceipt: String,
    /**
     * The package name for the app performing this purchase.
     */
    @SerializedName("packageName") val appPackageName: String,
)
