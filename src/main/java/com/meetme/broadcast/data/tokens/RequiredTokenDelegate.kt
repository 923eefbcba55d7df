/*
 * Wraps a ChannelTokenManager and forwards its members to it by delegation, overriding only
 * observeTokens so that a missing token surfaces as an IllegalStateException.
 */
package com.meetme.broadcast.data.tokens

import io.reactivex.Observable

class RequiredTokenDelegate(val delegate: ChannelTokenManager) : ChannelTokenManager by delegate {

    // Fails with an error instead of completing empty when the delegate has no token.
    override fun observeTokens(channel: String, type: TokenType): Observable<ChannelToken> {
        return delegate.observeTokens(channel, type)
            .flatMap { token: ChannelToken? ->
                token?.let { Observable.just(it) } ?: missingTokenError(channel, type)
            }.switchIfEmpty(
                missingTokenError(channel, type)
            )
    }

    fun missingTokenError(channel: String, type: TokenType): Observable<ChannelToken> {
        return Observable.error(IllegalStateException("Delegate $delegate did not find token for channel $channel for type $type"))
    }
}
