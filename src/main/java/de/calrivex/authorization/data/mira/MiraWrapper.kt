/*
 * Contract for a Mira client session, covering login, logout, the login check, teardown and a flow
 * of session updates.
 */
package de.calrivex.authorization.data.mira

import de.renmezo.mira_core.Session
import kotlinx.coroutines.flow.MutableSharedFlow

interface MiraWrapper {
    fun destroy()
    fun logout()
    fun isLoggedIn(): Boolean
    suspend fun login(username: String, password: String)
    fun observeSession(): MutableSharedFlow<Session>
}
