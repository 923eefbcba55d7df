package de.calrivex.authorization.data

import android.content.Context
import android.text.TextUtils
import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.authorization.data.sevenpass.AuthStateManager
import de.calrivex.authorization.domain.model.AuthorizationResult
import java.util.Collections
import java.util.LinkedHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.c_2
import net.openid.appauth.f_2
import uy.h_2
import uy.i_2
import uy.k_2
import uy.n_2
import uy.o_2
import uy.r

/**
 * Keeps the stored auth state and the Mira session in step: a successful token exchange is always
 * followed by a Mira login attempt.
 */
class AuthorizationRepositoryImpl(
    private val authStateManager: AuthStateManager,
    private val miraWrapper: MiraWrapper,
    applicationContext: Context
) : AuthorizationRepository {

    private val context = applicationContext
    private lateinit var authorizationService: c_2

    override fun disposeMira() = miraWrapper.destroy()

    override fun initMira(): Unit? = miraWrapper.logout()
    override fun isAuthorized(): Boolean {
        val authState = authStateManager.getAuthState()
        // Any non-null g means not authorized, whatever tokens are present.
        if (authState.g != null) {
            return false
        }

        val hasAccessToken = authState.e?.c != null || authState.d?.f != null
        val hasIdToken = authState.e?.e != null || (authState.d?.h != null)

        // Either token is enough; the Mira session is only checked once the auth state qualifies
        return (hasAccessToken || hasIdToken) && miraWrapper.isLoggedIn()
    }

    override fun updateAuthorization(authorizationResult: AuthorizationResult) {
        authStateManager.updateWithAuthorizationResponse(
            authorizationResult.authorizationResponse,
            authorizationResult.authorizationException
        )
    }

    /**
     * The Mira login runs only after the callback resumes normally. A failed exchange resumes with
     * its exception, so openMiraSession is skipped.
     */
    override suspend fun exchangeAuthorizationToken() {
        suspendCoroutine<Unit> {
            val clientConfig = uy.b_2.d
            // A new service is created on every exchange, and openMiraSession later disposes this
            // same instance.
            authorizationService = c_2(context, clientConfig)

            val state = authStateManager.getAuthState()
            // This stays n_2.a when there is no configuration or secret, or when the method is
            // "none". A missing method is handled as basic.
            var clientAuthentication: f_2 = n_2.a

            val authorizationServiceConfiguration = state.f
            val secretString = authorizationServiceConfiguration?.d

            if (authorizationServiceConfiguration == null || secretString == null) {
            } else when (authorizationServiceConfiguration.h) {
                null, "client_secret_basic" -> clientAuthentication = h_2(secretString)
                "client_secret_post" -> clientAuthentication = i_2(secretString)
                "none" -> {}
                else -> throw f_2.a_2(state.f.h)
            }

            // Exceptions thrown inside this block propagate out of exchangeAuthorizationToken
            // before any request is sent.
            val authorizationResponse = authStateManager.getAuthState().d
                ?: throw IllegalStateException("Missing authorization response")

            // Builds the code exchange request from the last authorization response
            val additionalParameters: Map<String, String> = Collections.emptyMap()
            o_2.c(additionalParameters, "additionalExchangeParameters cannot be null")
            val authorizationCode = authorizationResponse.e
                ?: throw IllegalStateException("authorizationCode not available for exchange request")
            val authorizationRequest = authorizationResponse.b
            val configuration = authorizationRequest.a!!
            val clientId = authorizationRequest.b
            o_2.b("clientId cannot be null or empty", clientId)
            LinkedHashMap<String, String>()
            o_2.b("grantType cannot be null or empty", "authorization_code")
            val redirectUri = authorizationRequest.h
            if (redirectUri != null) {
                o_2.c(redirectUri.scheme, "redirectUri must have a scheme")
            }
            val codeVerifier = authorizationRequest.l
            if (codeVerifier != null) {
                k_2.a(codeVerifier)
            }
            o_2.d("authorization code must not be empty", authorizationCode)
            val checkedParameters = uy.a_2.b(additionalParameters, r.k)
            val scope = authorizationRequest.k
            // An empty scope string is passed on as if no scope were set.
            val nonEmptyScope = if (TextUtils.isEmpty(scope)) null else scope
            if (redirectUri == null) {
                throw IllegalStateException("no redirect URI specified on token request for code exchange")
            }
            val tokenRequest = r(
                configuration,
                clientId,
                nonEmptyScope,
                "authorization_code",
                redirectUri,
                null,
                authorizationCode,
                null,
                codeVerifier,
                Collections.unmodifiableMap(checkedParameters)
            )

            // The auth state is updated before resuming, so openMiraSession reads the tokens from
            // this exchange.
            val callback = c_2.b_2 { response, ex ->
                authStateManager.updateWithTokenResponse(response, ex)
                if (ex != null) {
                    it.resumeWithException(ex)
                } else {
                    it.resume(Unit)
                }
            }

            // Fails if the authorization service has already been disposed
            authorizationService.a()
            xy.a_2.a("Initiating code exchange request to %s", configuration.b)
            val serviceConfig = authorizationService.b
            // The coroutine stays suspended until the callback calls resume.
            c_2.a_2(tokenRequest, clientAuthentication, serviceConfig.b, callback, serviceConfig.c).execute()
        }

        openMiraSession()
    }

    /**
     * With no ID token, or with g set, this returns without logging in and without disposing the
     * service.
     */
    private suspend fun openMiraSession() {
        val authState = authStateManager.getAuthState()
        val idToken = if (authState.g == null) {
            authState.e?.e
                ?: authState.d?.h
        } else {
            null
        }

        if (idToken == null) return else {
            val accessToken = authState.a
            miraWrapper.login(idToken, accessToken)

            // Disposes the authorization service by unbinding its custom tabs connection once
            if (!authorizationService.e) {
                val customTabManager = authorizationService.c
                // Locking the manager makes the check of d, the unbind and the clearing of b one
                // step.
                synchronized(customTabManager) {
                    if (customTabManager.d != null) {
                        val boundContext = customTabManager.a.get()
                        // If no context is returned, unbinding is skipped but b is still cleared.
                        if (boundContext != null) {
                            boundContext.unbindService(customTabManager.d)
                        }
                        customTabManager.b.set(null)
                        xy.a_2.a("CustomTabsService is disconnected")
                    }
                }
                authorizationService.e = true
            }
        }
    }
}
