package com.meetme.broadcast.data.tokens

import io.reactivex.Single

/**
 * Fetches a new token for a channel, e.g. from the server.
 */
interface ChannelTokenProducer {
    fun getToken(channel: String, tokenType: TokenType): Single<ChannelToken>
}
