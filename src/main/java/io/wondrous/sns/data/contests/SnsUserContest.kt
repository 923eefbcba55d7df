/*
 * Links a user to a contest. Position and diamondsToNextPosition may be null.
 */
package io.wondrous.sns.data.contests

data class SnsUserContest(
    val userId: String,
    val position: Int?,
    val diamondsToNextPosition: Long?,
    val contest: SnsContest
)
