package io.wondrous.sns.live.auth

import tokens.ParseTokenProvider

import io.reactivex.Single

/**
 * All [token] requests get delegated to [delegate].
 */
abstract class DelegateParseTokenProvider(private val delegate: ParseTokenProvider) : ParseTokenProvider {

    /**
     * Subclasses that override this reach the delegate's token through super.
     */
    override fun token(): Single<String> {
        return delegate.token()
    }
}
