/*
 * Holds one page of user list rows and a nextPage value that may be null.
 */
package io.wondrous.sns.data.model.userslist

data class SnsUsersListPage<U: AbsUserListItem>(
    val users: List<U>,
    val nextPage: String?
)
