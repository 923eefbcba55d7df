/*
 * Fetches the Firebase messaging token, suspending until Firebase's asynchronous task completes.
 */
package de.calrivex.firebase

import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class FirebaseTokenWrapperImpl : FirebaseTokenWrapper {

    override suspend fun fetchToken(): String {
        // Bridges the callback-based Task: success resumes with the token, and failure rethrows
        // the exception from the suspended call.
        return suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                continuation.resume(token)
            }.addOnFailureListener { exception ->
                continuation.resumeWithException(exception)
            }
        }
    }

}
