/*
 * Adapts user details into a list row, reading the id, name and avatar from the details on first
 * access and caching them.
 */
package io.wondrous.sns.data.model.userslist

import io.wondrous.sns.data.model.SnsUserDetails
import java.util.Date

data class SnsBouncerUserListItem(
    val details: SnsUserDetails,
    private val addedAt: Date
) : AbsUserListItem {

    private val idLazy = lazy { details.snsUser.objectId }
    private val imageLazy = lazy { details.avatarUrl }
    private val nameLazy = lazy { details.fullName }

    override val id
        get() = idLazy.value

    override val name
        get() = nameLazy.value

    override val date
        get() = addedAt

    override val imageUrl
        get() = imageLazy.value

    /**
     * Declared in the body, so it is left out of equals, hashCode and copy, and every copy starts
     * unselected.
     */
    override var isSelected = false

}
