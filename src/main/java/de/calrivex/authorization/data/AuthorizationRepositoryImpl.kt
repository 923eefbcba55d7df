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
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.NoClientAuthentication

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
    private lateinit var authorizationService: AuthorizationService

    override fun disposeMira() = miraWrapper.destroy()

    override fun initMira(): Unit? = miraWrapper.logout()
    override fun isAuthorized(): Boolean {
        val authState = authStateManager.getAuthState()
        // Any non-null g means not authorized, whatever tokens are present.
        if (authState.authorizationException != null) {
            return false
        }

        val hasAccessToken = authState.lastTokenResponse?.accessToken != null || authState.lastAuthorizationResponse?.accessToken != null
        val hasIdToken = authState.lastTokenResponse?.idToken != null || (authState.lastAuthorizationResponse?.idToken != null)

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
        val clientConfig = AppAuthConfiguration.DEFAULT
        // A new service is created on every exchange, and this same instance is disposed once the
        // exchange and the Mira login have finished, whatever their outcome.
        val service = AuthorizationService(context, clientConfig)
        try {
            suspendCoroutine<Unit> {
                authorizationService = service

                val state = authStateManager.getAuthState()
                // This stays NoClientAuthentication when there is no configuration or secret, or when the method is
                // "none". A missing method is handled as basic.
                var clientAuthentication: ClientAuthentication = NoClientAuthentication.INSTANCE

                val authorizationServiceConfiguration = state.lastRegistrationResponse
                val secretString = authorizationServiceConfiguration?.clientSecret

                if (authorizationServiceConfiguration == null || secretString == null) {
                } else when (authorizationServiceConfiguration.tokenEndpointAuthMethod) {
                    null, "client_secret_basic" -> clientAuthentication = ClientSecretBasic(secretString)
                    "client_secret_post" -> clientAuthentication = ClientSecretPost(secretString)
                    "none" -> {}
                    else -> throw ClientAuthentication.UnsupportedAuthenticationMethod(authorizationServiceConfiguration.tokenEndpointAuthMethod)
                }

                // Exceptions thrown inside this block propagate out of exchangeAuthorizationToken
                // before any request is sent.
                val authorizationResponse = authStateManager.getAuthState().lastAuthorizationResponse
                    ?: throw IllegalStateException("Missing authorization response")

                // Builds the code exchange request from the last authorization response
                val additionalParameters: Map<String, String> = Collections.emptyMap()
                authorizationResponse.authorizationCode
                    ?: throw IllegalStateException("authorizationCode not available for exchange request")
                // The request carries the configuration, client id, redirect URI, scope and code
                // verifier of the authorization request; it is checked as it is built.
                val tokenRequest = authorizationResponse.createTokenExchangeRequest(additionalParameters)

                // The auth state is updated before resuming, so openMiraSession reads the tokens from
                // this exchange.
                val callback = AuthorizationService.TokenResponseCallback { response, ex ->
                    authStateManager.updateWithTokenResponse(response, ex)
                    if (ex != null) {
                        it.resumeWithException(ex)
                    } else {
                        it.resume(Unit)
                    }
                }

                // Fails if the authorization service has already been disposed. The coroutine stays
                // suspended until the callback calls resume.
                authorizationService.performTokenRequest(tokenRequest, clientAuthentication, callback)
            }

            openMiraSession()
        } finally {
            service.dispose()
        }
    }

    /**
     * With no ID token, or with g set, this returns without logging in.
     */
    private suspend fun openMiraSession() {
        val authState = authStateManager.getAuthState()
        val idToken = if (authState.authorizationException == null) {
            authState.lastTokenResponse?.idToken
                ?: authState.lastAuthorizationResponse?.idToken
        } else {
            null
        }

        if (idToken == null) return else {
            val accessToken = authState.accessToken.orEmpty()
            miraWrapper.login(idToken, accessToken)
        }
    }
}
