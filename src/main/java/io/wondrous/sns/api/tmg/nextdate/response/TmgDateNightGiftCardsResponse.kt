/*
 * Gift card list plus one shared disclaimer string; the JSON key giftCardCatalog fills the
 * giftCards list.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgDateNightGiftCardsResponse(
    @SerializedName("giftCardCatalog") val giftCards: List<TmgDateNightGiftCardResponse>,
    @SerializedName("generalDisclaimer") val generalDisclaimer: String
)
