/*
 * Pairs a clicked bouncer with the display setting that decides what the click opens.
 */
package io.wondrous.sns.bouncers

import io.wondrous.sns.data.config.ClickOnUserDisplay
import io.wondrous.sns.data.model.userslist.SnsBouncerUserListItem

internal data class OpenOnUserClickData(
        val user: SnsBouncerUserListItem,
        val profileToDisplay: ClickOnUserDisplay
)
