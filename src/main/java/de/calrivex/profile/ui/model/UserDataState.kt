/*
 * Pairs the user data view state with the log-out callback.
 */
package de.calrivex.profile.ui.model

import de.calrivex.profile.ui.viewstate.ProfileViewState

data class UserDataState(
    val userDataViewState: ProfileViewState.UserData,
    val onLogOutClick: () -> Unit
)
