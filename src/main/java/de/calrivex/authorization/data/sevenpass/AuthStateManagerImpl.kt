/*
 * Holds one AppAuth AuthState per instance, loaded lazily as JSON from private SharedPreferences
 * and cached in an atomic reference. Both update methods fetch that state, apply the response or
 * error to it, then write it back synchronously. After each successful update the preferences and
 * the cache match. A ReentrantLock serialises the preference reads and writes.
 */
package de.calrivex.authorization.data.sevenpass

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse
import org.json.JSONException
import timber.log.Timber
import net.openid.appauth.AuthorizationResponse
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

class AuthStateManagerImpl(context: Context) : AuthStateManager {

    private val prefs: SharedPreferences = context.getSharedPreferences(AUTH_STATE_PREFS, Context.MODE_PRIVATE)
    private val lock = ReentrantLock()
    /**
     * Null until the first getAuthState call or successful persist.
     */
    private val currentAuthState: AtomicReference<AuthState> = AtomicReference()

    override fun getAuthState(): AuthState {
        // Fast path: once cached, the state is returned without touching preferences.
        if (currentAuthState.get() != null) {
            return currentAuthState.get()
        }
        lock.lock()
        val authState: AuthState
        try {
            val jsonString: String? = prefs.getString(AUTH_STATE_KEY, null)
            // Missing JSON and unparsable JSON both yield an empty AuthState, so callers never get
            // null.
            authState = if (jsonString != null) {
                var state: AuthState
                try {
                    state = AuthState.jsonDeserialize(jsonString)
                } catch (ex: JSONException) {
                    Timber.w(ex, "AuthStateManagerFailed to deserialize stored auth state - discarding");
                    state = AuthState()
                }
                state
            } else {
                AuthState()
            }
        } finally {
            lock.unlock()
        }
        // Two threads may both load from preferences. compareAndSet lets only the first one
        // install its state, and the other returns that winner, so all callers share one object.
        while (true) {
            if (currentAuthState.compareAndSet(null, authState)) {
                return authState;
            } else if (currentAuthState.get() != null) {
                return currentAuthState.get();
            }
        }
    }

    override fun updateWithTokenResponse(
        tokenResponse: TokenResponse?,
        authException: AuthorizationException?
    ): AuthState {
        // Works on the cached instance, so the update also changes the object that earlier
        // getAuthState callers hold.
        val authState = getAuthState()
        // AuthState.update checks that exactly one of the two is given, records an authorization
        // error or takes the new tokens (access and refresh token) from the response.
        authState.update(tokenResponse, authException)

        persistState(authState)
        return authState
    }

    override fun updateWithAuthorizationResponse(
        authResponse: AuthorizationResponse?,
        authException: AuthorizationException?
    ) {
        val authState = getAuthState()

        // AuthState.update checks that exactly one of the two is given, records an authorization
        // error or takes the response and resets the tokens of the previous authorization.
        authState.update(authResponse, authException)
        persistState(authState)
    }

    private fun persistState(authState: AuthState) {
        lock.lock()
        try {
            // commit writes synchronously and reports success, unlike apply; a false result
            // becomes an IllegalStateException.
            if (!prefs.edit()
                    .putString(AUTH_STATE_KEY, authState.jsonSerializeString())
                    .commit()
            ) {
                throw IllegalStateException("Failed to write state to shared prefs")
            }
        } finally {
            lock.unlock()
        }
        // Reached only after a successful commit, so a failed write leaves the cached reference as
        // it was.
        currentAuthState.set(authState)
    }

    companion object {
        private const val AUTH_STATE_PREFS = "AuthState"
        private const val AUTH_STATE_KEY = "state_strmr"
    }
}
