/*
 * Gson model of a video call gift response: an id plus its exchange cost as a TmgProductCost.
 */
package io.wondrous.sns.api.tmg.videocall.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.payments.model.TmgProductCost

data class TmgVideoCallGiftResponse(
        @SerializedName("id")
        val id: String,
        @SerializedName("exchange")
        val exchange: TmgProductCost
)
