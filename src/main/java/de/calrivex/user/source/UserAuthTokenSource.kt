package de.calrivex.user.source

import kotlinx.coroutines.flow.Flow

/**
 *  Minimal interface retrieving the token credential for the session
 */
interface UserAuthTokenSource {
    /**
     * Returns a Flow of tokens rather than a single value.
     */
    fun userAuthToken(): Flow<String>
}
