/*
 * One-off UI events the auth result screen reacts to.
 */
package de.calrivex.authorization.ui

import de.calrivex.user.domain.model.UserSettingsError

sealed class AuthResultEvent {
    /**
     * The error's errorResId supplies the snackbar message text.
     */
    data class SavingError(val error: UserSettingsError) : AuthResultEvent()
}
