/*
 * Shape shared by user list rows; only the selection flag can be changed.
 */
package io.wondrous.sns.data.model.userslist

import java.util.Date

interface AbsUserListItem {

    val id: String

    val name: String?

    val date: Date

    val imageUrl: String?

    var isSelected: Boolean

}
