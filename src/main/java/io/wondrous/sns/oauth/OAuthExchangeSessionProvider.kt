package io.wondrous.sns.oauth

/**
 * The host app's session that OAuthInterceptor exchanges for an access token.
 */
interface OAuthExchangeSessionProvider {

    /**
     * The session token of the logged-in user, or null when there is none.
     */
    fun sessionToken(): String?

    /**
     * Called when the token endpoint rejects the session token as an invalid grant, before it is
     * asked for once more.
     */
    fun invalidateSession()
}
