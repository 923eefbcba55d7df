package io.wondrous.sns.live.auth

import io.wondrous.sns.api.parse.auth.RxParseTokenProvider

import io.reactivex.Single

/**
 * All [token] requests get delegated to [delegate].
 */
abstract class DelegateParseTokenProvider(private val delegate: RxParseTokenProvider) : RxParseTokenProvider {

    /**
     * Subclasses that override this reach the delegate's token through super.
     */
    override fun token(): Single<String> {
        return delegate.token()
    }
}
