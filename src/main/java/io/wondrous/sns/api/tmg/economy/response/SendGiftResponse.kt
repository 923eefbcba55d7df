package io.wondrous.sns.api.tmg.economy.response

import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance
import json.JsonName

/**
 * This is a plain class, so equality is by identity. Only balances is readable from outside.
 */
class SendGiftResponse(
        @JsonName("balances")
        val balances: List<TmgCurrencyBalance>? = null,
        @JsonName("reference")
        private var reference: String? = null,
        @JsonName("orderId")
        private var orderId: String? = null,
        @JsonName("status")
        private var status: String? = null
)
