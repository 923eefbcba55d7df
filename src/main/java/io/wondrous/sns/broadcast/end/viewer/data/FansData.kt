/*
 * Pairs a broadcast id with a user id as an immutable, value-compared record.
 */
package io.wondrous.sns.broadcast.end.viewer.data

data class FansData(
    val broadcastId: String,
    val userId: String
)
