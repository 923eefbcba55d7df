/*
 * Holds optional user details with friend, following, conversation and bouncer flags and a
 * follower count, all defaulting to null, false or zero; isBouncer is the only field that can
 * change after construction.
 */
package io.wondrous.sns.data.model

data class SnsMiniProfile @JvmOverloads constructor(
    val userDetails: SnsUserDetails? = null,
    val isFriends: Boolean = false,
    val isFollowing: Boolean = false,
    val hasConversation: Boolean = false,
    var isBouncer: Boolean = false,
    val totalFollowers: Int = 0
) {

    init {
        userDetails?.firstName
    }
}
