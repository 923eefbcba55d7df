/*
 * Reads and writes the token through storage, and wraps reads so that missing values get fetched.
 */
package de.calrivex.firebase.source

import de.calrivex.firebase.FirebaseTokenWrapper
import de.calrivex.firebase.storage.FirebaseTokenStorage

class FirebaseTokenSourceImpl(
    private val storage: FirebaseTokenStorage,
    val wrapper: FirebaseTokenWrapper
): FirebaseTokenSource {

    override fun getToken(): TokenFlow {
        return TokenFlow(storage.getFirebaseToken(), this)
    }

    override suspend fun saveToken(token: String) {
        storage.saveToken(token)
    }
}
