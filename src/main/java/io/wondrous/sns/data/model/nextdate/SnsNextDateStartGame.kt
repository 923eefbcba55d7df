/*
 * Result of starting a game: its id and an optional date-night event status.
 */
package io.wondrous.sns.data.model.nextdate

data class SnsNextDateStartGame(
    val gameId: String,
    val dateNightEventStatus: SnsDateNightEventStatus?,
)
