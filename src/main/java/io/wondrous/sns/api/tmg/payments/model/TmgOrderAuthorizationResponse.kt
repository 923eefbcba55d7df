package io.wondrous.sns.api.tmg.payments.model

import ge.b_2

data class TmgOrderAuthorizationResponse(
    @field:b_2("orderId")
    val orderId: String,
    @field:b_2("status")
    val status: String,
    @field:b_2("purchaser")
    val purchaser: String,
    @field:b_2("destination")
    val destination: String,
    @field:b_2("product")
    val product: TmgProduct
)
