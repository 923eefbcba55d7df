/*
 * Groups the user view state with the header's notification, permission-request and profile-image
 * click callbacks.
 */
package de.calrivex.home.ui.components.shows

import de.calrivex.home.ui.HomeViewState

data class UserHeaderState(
    val userViewState: HomeViewState.User,
    val onNotificationsIconClick: () -> Unit,
    val onNotificationsPermissionRequested: () -> Unit,
    val onProfileImageClick: () -> Unit,
)
