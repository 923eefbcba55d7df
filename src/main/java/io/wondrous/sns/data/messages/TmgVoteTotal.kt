package io.wondrous.sns.data.messages

import serialization.FieldName

/**
 * Vote count for one user, read from the userId and votes fields.
 */
data class TmgVoteTotal(
    @FieldName("userId")
    val userId: String,
    @FieldName("votes")
    val votes: Int
)
