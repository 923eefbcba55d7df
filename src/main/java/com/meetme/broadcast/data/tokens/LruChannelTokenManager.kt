/*
 * Holds tokens in memory keyed by the channel and TokenType pair, so each type of a channel has
 * its own entry. Once maxSize pairs are held, a put evicts the least recently used one.
 */
package com.meetme.broadcast.data.tokens

import androidx.collection.LruCache
import io.reactivex.Observable

/**
 * Keeps the tokens of the last [maxSize] channel and type pairs in memory.
 */
class LruChannelTokenManager(maxSize: Int = 20) : ChannelTokenManager {

    /**
     * LruCache throws on a maxSize of zero or less.
     */
    private val tokens = LruCache<Pair<String, TokenType>, ChannelToken>(maxSize)

    override fun setToken(channel: String, type: TokenType, token: ChannelToken) {
        tokens.put(channel to type, token)
    }

    override fun getToken(channel: String, type: TokenType): ChannelToken? = tokens.get(channel to type)

    override fun removeToken(channel: String, type: TokenType): ChannelToken? = tokens.remove(channel to type)

    override fun clear() = tokens.evictAll()

    override fun observeTokens(channel: String, type: TokenType): Observable<ChannelToken> =
        Observable.defer { getToken(channel, type)?.let { Observable.just(it) } ?: Observable.empty() }
}
