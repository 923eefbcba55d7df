/*
 * Turns the session stream from MiraWrapper into a stream of auth token strings.
 */
package de.calrivex.user.source

import de.calrivex.authorization.data.mira.MiraWrapper
import de.renmezo.mira_core.InvalidSession
import de.renmezo.mira_core.ValidSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class UserAuthTokenSourceImpl(private val miraWrapper: MiraWrapper) : UserAuthTokenSource {
    /**
     * Each session maps to its token; an InvalidSession throws, which ends the flow with that
     * exception for the collector.
     */
    override fun userAuthToken(): Flow<String> =
        miraWrapper.observeSession().map { session ->
            when (session) {
                is ValidSession -> session.token
                is InvalidSession -> throw IllegalStateException("Session is not valid")
            }
        }
}
