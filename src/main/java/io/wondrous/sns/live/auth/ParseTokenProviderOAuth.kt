package io.wondrous.sns.live.auth

import tokens.ParseTokenProvider

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.oauth.SnsOAuthStatus

class ParseTokenProviderOAuth(
        private val oauthInterceptor: OAuthInterceptor
) : ParseTokenProvider {

    /**
     * If the status stream completes before any signed-in status, the Single fails with
     * NoSuchElementException.
     */
    override fun token(): Single<String> {
        // waits for the first signed-in status and emits its token
        return oauthInterceptor.oAuthStatus
                .skipWhile { it !is SnsOAuthStatus.SignedIn }
                .flatMap { Observable.just((it as SnsOAuthStatus.SignedIn).token) }
                .firstOrError()
    }
}
