/*
 * Gson model of one gift card; the JSON key disclaimer fills htmlDisclaimer, and amount is parsed
 * into a Float, which holds decimal values only approximately.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgDateNightGiftCardResponse(
    @SerializedName("cardId") val cardId: String,
    @SerializedName("amount") val amount: Float,
    @SerializedName("giftCardImageUrl") val giftCardImageUrl: String,
    @SerializedName("brandName") val brandName: String,
    @SerializedName("disclaimer") val htmlDisclaimer: String
)
