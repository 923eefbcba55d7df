package com.meetme.broadcast.data.tokens

import io.reactivex.Observable

/**
 * Keeps the tokens of channels by channel and [TokenType], and hands them out.
 */
interface ChannelTokenManager {

    fun setToken(channel: String, type: TokenType, token: ChannelToken)

    fun getToken(channel: String, type: TokenType): ChannelToken?

    fun removeToken(channel: String, type: TokenType): ChannelToken?

    fun clear()

    /** The token to join [channel] with; completes empty when there is none. */
    fun observeTokens(channel: String, type: TokenType): Observable<ChannelToken>
}
