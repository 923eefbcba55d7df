/*
 * Each subtype holds one separate slice of profile screen state, so a consumer can match on the
 * sealed type to tell which slice arrived.
 */
package de.calrivex.profile.ui.viewstate

import de.calrivex.configuration.domain.model.Configuration
import de.calrivex.core.viewstate.Async
import de.calrivex.liveInteractionBar.ui.LiveInteractionBarViewState

sealed class ProfileViewState {
    data class UserData(
        val userData: Async<UserDataModel>
    ): ProfileViewState()

    data class CountryLocationData(
        val countryCode: String
    ): ProfileViewState()

    data class ConfigurationData(
        val configuration: Configuration
    ): ProfileViewState()

    /**
     * Every flag defaults to false, so AppSettings() with no arguments means notifications are not
     * shown and no permission has been requested.
     */
    data class AppSettings(
        val showNotifications: Boolean = false,
        val cameraPermissionRequested: Boolean = false,
        val galleryPermissionRequested: Boolean = false,
        val notificationsPermissionRequested: Boolean = false,
    ): ProfileViewState()

    /**
     * The interaction bar state defaults to null, so LiveVoting() carries no bar state.
     */
    data class LiveVoting(
        val interactionBarViewState: LiveInteractionBarViewState? = null,
    ): ProfileViewState()
}
