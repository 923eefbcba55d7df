/*
 * Single-use outcomes of saving profile settings: either success, or failure carrying the domain
 * error.
 */
package de.calrivex.profile.ui.viewstate

import de.calrivex.user.domain.model.UserSettingsError

sealed class ProfileViewEvent {
    object SavingSuccess : ProfileViewEvent()
    data class SavingError(val error: UserSettingsError) : ProfileViewEvent()
}
