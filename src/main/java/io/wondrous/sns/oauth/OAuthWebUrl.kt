package io.wondrous.sns.oauth

/**
 * Keeps the interceptor it is given, whose access token web urls carry.
 */
class OAuthWebUrl(val interceptor: OAuthInterceptor) {

    companion object
}
