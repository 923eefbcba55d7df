package de.calrivex.authorization.data.sevenpass

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse
import org.json.JSONException
import timber.log.Timber
import uy.g_2
import uy.o_2
import xy.a_2
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

class AuthStateManagerImpl(context: Context) : AuthStateManager {

    private val prefs: SharedPreferences = context.getSharedPreferences(AUTH_STATE_PREFS, Context.MODE_PRIVATE)
    private val lock = ReentrantLock()
    private val currentAuthState: AtomicReference<AuthState> = AtomicReference()

    /**
     * Loads the state from preferences once and caches it; a missing or unparsable entry yields a
     * new AuthState.
     */
    override fun getAuthState(): AuthState {
        if (currentAuthState.get() != null) {
            return currentAuthState.get()
        }
        lock.lock()
        val authState: AuthState
        try {
            val jsonString: String? = prefs.getString(AUTH_STATE_KEY, null)
            authState = if (jsonString != null) {
                var state: AuthState
                try {
                    state = AuthState.jsonDeserialize(jsonString)
                } catch (ex: JSONException) {
                    Timber.a.d(ex, "AuthStateManagerFailed to deserialize stored auth state - discarding");
                    state = AuthState()
                }
                state
            } else {
                AuthState()
            }
        } finally {
            lock.unlock()
        }
        // Another thread may have loaded or persisted a state meanwhile; the first value set wins
        // and every caller returns it.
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
        val authState = getAuthState()
        o_2.a(
            "exactly one of tokenResponse or authException should be non-null",
            ((tokenResponse != null) xor (authException != null))
        )
        // A stored exception is logged and cleared before the new result is applied.
        val previousAuthorizationException = authState.g
        if (previousAuthorizationException != null) {
            a_2.b().c(
                Log.WARN, null,
                "AuthState.update should not be called in an " +
                        "error state (%s), call updatewith the result of the fresh authorization response first",
                previousAuthorizationException
            )
            authState.g = null
        }
        if (authException != null) {
            // it's an error returned in response to the token request; only type 2 is kept
            if (authException.a == 2) {
                authState.g = authException
            }
        } else {
            // it's a successful token request
            authState.e = tokenResponse
            // The two fields keep their previous values when the response leaves them null.
            tokenResponse!!.g?.let { refresh->
                authState.b=refresh
            }

            tokenResponse.f?.let { access->
                authState.a=access
            }
        }

        // A failed write throws IllegalStateException to the caller.
        persistState(authState)
        return authState
    }

    override fun updateWithAuthorizationResponse(
        authResponse: g_2?,
        authException: AuthorizationException?
    ) {
        val authState = getAuthState()

        o_2.a(
            "exactly one of authResponse or authException should be non-null",
            ((authException != null) xor (authResponse != null))
        );
        if (authException != null) {
            // it's an error returned in response to the auth request; only type 1 is kept
            if (authException.a == 1) {
                authState.g = authException
            }
        } else {
            // it's a successful auth request
            authState.d = authResponse
            // Clear the other fields of the state
            authState.c = null
            authState.e = null
            authState.a = null
            authState.g = null

            authState.b = authResponse!!.i ?: authResponse.b.i
        }
        persistState(authState)
    }

    /**
     * commit() writes synchronously and reports failure, which becomes an exception; the cache is
     * updated only after a successful write.
     */
    private fun persistState(authState: AuthState) {
        // Same lock as the load in getAuthState, so loading and writing the preferences never
        // overlap.
        lock.lock()
        try {
            if (!prefs.edit()
                    .putString(AUTH_STATE_KEY, authState.jsonSerializeString())
                    .commit()
            ) {
                throw IllegalStateException("Failed to write state to shared prefs")
            }
        } finally {
            lock.unlock()
        }
        currentAuthState.set(authState)
    }

    companion object {
        private const val AUTH_STATE_PREFS = "AuthState"
        /**
         * Renaming either constant leaves stored state unread, so it loads as a new AuthState.
         */
        private const val AUTH_STATE_KEY = "state_strmr"
    }
}
