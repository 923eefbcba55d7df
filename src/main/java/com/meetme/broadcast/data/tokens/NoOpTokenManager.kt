/*
 * Every write is dropped, so getToken and removeToken answer null even right after setToken; only
 * observeTokens yields a value.
 */
package com.meetme.broadcast.data.tokens

import io.reactivex.Observable

/**
 * For channels that need no token: keeps nothing and answers [ChannelToken.DISABLED].
 */
object NoOpTokenManager : ChannelTokenManager {

    override fun setToken(channel: String, type: TokenType, token: ChannelToken) {}

    override fun getToken(channel: String, type: TokenType): ChannelToken? = null

    override fun removeToken(channel: String, type: TokenType): ChannelToken? = null

    override fun clear() {}

    /**
     * Emits DISABLED once and then completes, whatever the channel and type.
     */
    override fun observeTokens(channel: String, type: TokenType): Observable<ChannelToken> =
        Observable.just(ChannelToken.DISABLED)
}
