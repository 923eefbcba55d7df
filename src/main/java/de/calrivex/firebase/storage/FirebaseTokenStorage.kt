package de.calrivex.firebase.storage

/**
 * The FirebaseTokenStorage interface defines methods for managing Firebase tokens, including both storage and retrieval.
 */
interface FirebaseTokenStorage {
    /**
     * Saves the specified Firebase token to storage.
     *
     * @param token The Firebase token to be saved.
     */
    suspend fun saveToken(token: String)

    /**
     * Retrieves wrapped Flow that emits the stored Firebase token, if available, or null if the token is not found in storage.
     *
     * @return A Flow emitting the stored Firebase token or null if the token is not available.
     */
    fun getFirebaseToken(): FirebaseTokenFlow

}
