/*
 * Carries the result of sending a gift: currency balances and a status string, all nullable and
 * null by default, while reference and orderId stay private.
 */
package io.wondrous.sns.api.tmg.economy.response

import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance
import com.google.gson.annotations.SerializedName

class SendGiftResponse(
        @SerializedName("balances")
        val balances: List<TmgCurrencyBalance>? = null,
        @SerializedName("reference")
        private var reference: String? = null,
        @SerializedName("orderId")
        private var orderId: String? = null,
        @SerializedName("status")
        val status: String? = null
)
