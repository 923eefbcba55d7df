/*
 * Abstraction for obtaining the Firebase messaging token through a suspending call.
 */
package de.calrivex.firebase

interface FirebaseTokenWrapper {

    suspend fun fetchToken(): String

}
