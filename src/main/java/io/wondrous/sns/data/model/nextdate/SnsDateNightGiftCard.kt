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
    val htmlDisclaimer: String
) : Parcelable
