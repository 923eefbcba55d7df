/*
 * Pairs a next-guest game id with its repeat policy.
 */
package io.wondrous.sns.data.model.nextguest

data class NextGuestGameData(
    val gameId: String,
    val allowRepeats: NextGuestAllowRepeats
)
