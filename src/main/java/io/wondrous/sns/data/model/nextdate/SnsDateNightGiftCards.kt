/*
 * Bundles the gift cards with a general disclaimer beside each card's own disclaimer.
 */
package io.wondrous.sns.data.model.nextdate

data class SnsDateNightGiftCards(
    val giftCards: List<SnsDateNightGiftCard>,
    val generalDisclaimer: String
)
