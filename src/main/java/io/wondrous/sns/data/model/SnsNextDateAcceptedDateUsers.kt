/*
 * Holds nullable photo strings for the broadcaster and participant of a date.
 */
package io.wondrous.sns.data.model

data class SnsNextDateAcceptedDateUsers(
    val broadcasterPhoto: String?,
    val participantPhoto: String?
)
