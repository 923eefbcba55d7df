/*
 * Pairs a participant id with a stream client id, kept as a string here, and a queue count.
 */
package io.wondrous.sns.data.model.nextdate

data class SnsNextDateContestantInfo(
    val participantId: String,
    val streamClientId: String,
    val queueCount: Int
)
