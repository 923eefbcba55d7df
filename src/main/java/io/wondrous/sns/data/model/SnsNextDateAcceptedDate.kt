/*
 * Holds an accepted date's users, a date night flag and participation, defaulting to false.
 */
package io.wondrous.sns.data.model

data class SnsNextDateAcceptedDate(
    val users: SnsNextDateAcceptedDateUsers,
    val isDateNightUnlocked: Boolean,
    val isDateParticipant: Boolean = false
)
