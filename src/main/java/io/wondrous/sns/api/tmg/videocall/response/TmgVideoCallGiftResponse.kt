package io.wondrous.sns.api.tmg.videocall.response

import ge.b_2
import io.wondrous.sns.api.tmg.payments.model.TmgProductCost

/**
 * The "exchange" field carries the gift's cost as a TmgProductCost.
 */
data class TmgVideoCallGiftResponse(
        @b_2("id")
        val id: String,
        @b_2("exchange")
        val exchange: TmgProductCost
)
