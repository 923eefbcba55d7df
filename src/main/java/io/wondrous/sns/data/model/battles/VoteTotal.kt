/*
 * Pairs a user id with that user's vote count.
 */
package io.wondrous.sns.data.model.battles

data class VoteTotal(
    val userId: String,
    val votes: Int
)
