package io.wondrous.sns.oauth

import ge.b_2

/**
 * Every field may be null. fromResponse rejects a missing sub or access token.
 */
data class OAuthResponse(
        @b_2("access_token") val accessToken: String? = null,
        @b_2("sub") val sub: String? = null,
        @b_2("refresh_token") val refreshToken: String? = null,
        @b_2("scope") val scope: String? = null,
        @b_2("expires_in") val expires_in: String? = null
)
