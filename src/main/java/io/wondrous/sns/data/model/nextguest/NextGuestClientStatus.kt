/*
 * Holds a client's queue position, with both flags defaulting to false.
 */
package io.wondrous.sns.data.model.nextguest

data class NextGuestClientStatus(
    val wasParticipant: Boolean = false,
    val isFavorited: Boolean = false,
    val numberInQueue: Int
)
