/*
 * Friendship states between two users: none, friends, or request sent.
 */
package io.wondrous.sns.data.model

enum class FriendState {
    None,
    Friend,
    RequestSent
}
