package com.meetme.broadcast.data.tokens

import io.reactivex.Observable

/**
 * Answers from [cache] while its token is good, else asks [producer] for a new one and keeps it.
 */
class AsyncChannelTokenManager(
    private val cache: ChannelTokenManager,
    private val producer: ChannelTokenProducer
) : ChannelTokenManager by cache {

    override fun observeTokens(channel: String, type: TokenType): Observable<ChannelToken> =
        Observable.defer {
            val cached = cache.getToken(channel, type)
            if (cached != null && !(cached is ActiveChannelToken && cached.isExpired())) {
                Observable.just(cached)
            } else {
                producer.getToken(channel, type)
                    .doOnSuccess { cache.setToken(channel, type, it) }
                    .toObservable()
            }
        }
}
