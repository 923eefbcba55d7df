/*
 * Saves settings by suspending until the token source emits, then passing that first token
 * together with the settings to UserSource.updateSettings.
 */
package de.calrivex.user.domain.usecase

import de.calrivex.core.useCase.CommandUseCaseWithParam
import de.calrivex.user.domain.model.UserSettings
import de.calrivex.user.source.UserSource
import kotlinx.coroutines.flow.first

class SaveUserData(
    private val userSource: UserSource,
    private val queryUserAuthToken: QueryUserAuthToken,
) : CommandUseCaseWithParam<UserSettings> {
    suspend operator fun invoke(settings: UserSettings) {
        // first() throws NoSuchElementException if the token flow completes without emitting.
        userSource.updateSettings(
            queryUserAuthToken.userAuthTokenSource.userAuthToken().first(),
            settings
        )
    }
}
