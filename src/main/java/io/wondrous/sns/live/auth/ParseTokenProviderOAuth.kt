/*
 * Supplies a Parse token from the OAuth interceptor's status stream by waiting for the first
 * signed-in status and emitting its access token.
 */
package io.wondrous.sns.live.auth

import io.wondrous.sns.api.parse.auth.RxParseTokenProvider

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.oauth.TmgOAuthStatus

class ParseTokenProviderOAuth(
        private val oauthInterceptor: OAuthInterceptor
) : RxParseTokenProvider {

    /**
     * Emits nothing while only non-signed-in statuses arrive, and errors if the status stream
     * completes before any signed-in status.
     */
    override fun token(): Single<String> {
        // waits for the first signed-in status and emits its token
        return oauthInterceptor.oAuthStatus
                .skipWhile { it !is TmgOAuthStatus.LoggedIn }
                .flatMap { Observable.just((it as TmgOAuthStatus.LoggedIn).accessToken) }
                .firstOrError()
    }
}
