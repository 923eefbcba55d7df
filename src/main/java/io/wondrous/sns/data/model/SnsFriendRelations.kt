package io.wondrous.sns.data.model

/**
 * Both fields may be null, so callers must handle their absence.
 */
data class SnsFriendRelations(
    val canSendFriendRequestOpt: Boolean? = null,
    val friendStateOpt: FriendState? = null
) {

    init {
        // Both comparisons are evaluated and their results discarded
        canSendFriendRequestOpt == true
        friendStateOpt != FriendState.None
    }
}
