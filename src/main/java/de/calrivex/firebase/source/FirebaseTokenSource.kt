package de.calrivex.firebase.source

/**
 * Implemented by FirebaseTokenSourceImpl, whose public wrapper TokenFlowCollector needs for
 * fetching tokens.
 */
interface FirebaseTokenSource {
    /**
     * Gets a TokenFlow that provides the stored firebase token, or a freshly fetched one if none is stored.
     * @return A TokenFlow instance that provides the firebase token, or an empty string if none is available.
     */
    fun getToken(): TokenFlow
    /**
     * Saves the given Firebase token to storage.
     *
     * @param token The Firebase token to be saved.
     */
    suspend fun saveToken(token: String)
}
