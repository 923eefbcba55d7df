/*
 * Holds the JSON result of a sale order as parsed by Gson: the order, status, purchaser,
 * destination and product, plus currency balances that may be absent.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance

data class TmgSaleOrderResponse(
        @SerializedName("orderId") val orderId: String,
        @SerializedName("status") val status: String,
        @SerializedName("purchaser") val purchaser: String,
        @SerializedName("destination") val destination: String,
        @SerializedName("balances") val balances: List<TmgCurrencyBalance>?,
        @SerializedName("product") val product: TmgProduct
)
