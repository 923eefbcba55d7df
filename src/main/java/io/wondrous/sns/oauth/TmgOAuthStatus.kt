/*
 * Token state kept by the interceptor: Unknown, LoggedIn with user id and token, LoggedOut, or
 * Error with HTTP code and error body. fromResponse throws IllegalArgumentException if sub or
 * access_token is null.
 */
package io.wondrous.sns.oauth

import kotlin.jvm.JvmStatic

sealed class TmgOAuthStatus {
    object Unknown : TmgOAuthStatus()

    data class LoggedIn(val userId: String, val accessToken: String) : TmgOAuthStatus()

    object LoggedOut : TmgOAuthStatus()

    data class Error(val errorCode: Int, val error: OAuthErrorResponse) : TmgOAuthStatus()

    companion object {
        @JvmStatic
        fun fromResponse(response: OAuthResponse) = LoggedIn(
            response.sub ?: throw IllegalArgumentException("Authenticated response must include a valid user subject"),
            response.accessToken ?: throw IllegalArgumentException("Authenticated response must include a valid auth token")
        )
    }
}
