/*
 * Result of a friend request; friendState is null when no state was given.
 */
package io.wondrous.sns.data.model

class FriendRequestResult(val friendState: FriendState? = null)
