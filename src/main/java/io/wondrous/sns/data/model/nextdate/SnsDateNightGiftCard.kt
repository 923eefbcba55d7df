package io.wondrous.sns.data.model.nextdate

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SnsDateNightGiftCard(
    val cardId: String,
    val brandName: String,
    val cardCost: Float,
    val cardImageUrl: String,
    /**
     * HTML text containing disclaimer for a card
     */
    val htmlDisclaimer: String,
    /** The drinks and the event that the date night config gives a selected card. */
    val quantity: Int = 1,
    val event: String? = null
) : Parcelable
