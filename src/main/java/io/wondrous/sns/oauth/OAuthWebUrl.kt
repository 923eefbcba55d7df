package io.wondrous.sns.oauth

/**
 * Keeps a private reference to the interceptor it is given.
 */
class OAuthWebUrl(private val interceptor: OAuthInterceptor) {

    companion object
}
