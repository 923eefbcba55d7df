/*
 * Follower and following counts that default to -1, so an unset value differs from a real zero.
 */
package io.wondrous.sns.data.model

data class SnsFollowCounts constructor(
    val followers: Int = -1,
    val following: Int = -1
)
