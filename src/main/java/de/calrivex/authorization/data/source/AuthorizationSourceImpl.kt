/*
 * Derives an Authorized or NotAuthorized status from the repository and republishes it whenever a
 * log-in or log-out increments a counter. finishLogIn stores the result and exchanges the token
 * before incrementing, so the re-evaluation sees the updated repository state.
 */
package de.calrivex.authorization.data.source

import de.calrivex.authorization.data.AuthorizationRepository
import de.calrivex.authorization.domain.model.AuthorizationResult
import de.calrivex.authorization.domain.model.AuthorizationStatus
import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.vpaas.VPaasSessionProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update

internal class AuthorizationSourceImpl(
    private val authorizationRepository: AuthorizationRepository,
    private val vPaasSessionProvider: VPaasSessionProvider,
) : AuthorizationSource {

    // Bumped after every log-in or log-out so the authorization status is re-evaluated.
    val loginCounter = MutableStateFlow(0)

    /**
     * mapLatest cancels a still-running isAuthorized check when the counter changes again, so a
     * stale result is not emitted.
     */
    private val authorizationStatus = loginCounter.mapLatest {
        if (authorizationRepository.isAuthorized()) {
            AuthorizationStatus.Authorized
        } else {
            AuthorizationStatus.NotAuthorized
        }
    }.shareReplayLatest()


    override suspend fun finishLogIn(result: AuthorizationResult) {
        authorizationRepository.updateAuthorization(result)

        authorizationRepository.exchangeAuthorizationToken()

        // The counter is incremented only after both suspend calls return; if either throws, the
        // counter stays the same and no new status is computed.
        loginCounter.update { it + 1 }
    }

    override suspend fun logOut() {
        authorizationRepository.initMira()
        loginCounter.update { it + 1 }
    }

    override fun resetAuthorization() {
        authorizationRepository.disposeMira()
    }

    override fun getAuthorizationStatus() = authorizationStatus

}
