package io.wondrous.sns.ui

import io.wondrous.sns.data.model.SnsUserDetails

/**
 * A row of a followers or following list: the user's details and whether the row is selected.
 */
class UserItem(val userDetails: SnsUserDetails) {

    var selected: Boolean = false

    /** The same details, as the following list reads them. */
    val profile: SnsUserDetails
        get() = userDetails
}
