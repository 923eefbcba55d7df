/*
 * Holds one page of blocked users and a nullable nextPage string.
 */
package io.wondrous.sns.data.model

data class SnsBlockedUsersPage(
    val users: List<SnsBlockedUser>,
    val nextPage: String?
)
