package com.meetme.broadcast.data.tokens

import io.reactivex.Single

/**
 * A producer whose [delegate] is set later; until then every request fails.
 */
class LazyChannelTokenProducer : ChannelTokenProducer {

    var delegate: ChannelTokenProducer? = null

    override fun getToken(channel: String, tokenType: TokenType): Single<ChannelToken> =
        Single.defer {
            delegate?.getToken(channel, tokenType)
                ?: Single.error(IllegalStateException("No token producer set"))
        }
}
