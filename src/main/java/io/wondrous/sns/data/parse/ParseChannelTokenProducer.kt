package io.wondrous.sns.data.parse

import com.meetme.broadcast.data.tokens.ActiveChannelToken
import com.meetme.broadcast.data.tokens.ChannelToken
import com.meetme.broadcast.data.tokens.ChannelTokenProducer
import com.meetme.broadcast.data.tokens.TokenType
import io.reactivex.Single
import io.wondrous.sns.api.parse.ParseFunction
import io.wondrous.sns.api.parse.ParseVideoApi
import io.wondrous.sns.api.parse.model.ParseDataSnsToken

class ParseChannelTokenProducer(val api: ParseVideoApi) : ChannelTokenProducer {

    /**
     * Both branches call a Parse cloud function with broadcastId set to the channel. Only the
     * function name differs, and both results become a token to join the channel with until its
     * expiration.
     */
    override fun getToken(channel: String, tokenType: TokenType): Single<ChannelToken> = when (tokenType) {
        TokenType.VIEWER -> {
            val function = ParseFunction("sns-video:fetchViewerToken")
            function.params["broadcastId"] = channel
            function.single<Map<String, Any>>(api.parseClient)
                .map { ParseDataSnsToken(channel, it) }
        }
        // Broadcaster tokens are renewed rather than fetched, with the same broadcastId parameter
        // as viewers.
        TokenType.BROADCASTER -> {
            val function = ParseFunction("sns-video:renewBroadcasterToken")
            function.params["broadcastId"] = channel
            function.single<Map<String, Any>>(api.parseClient)
                .map { ParseDataSnsToken(channel, it) }
        }
    }.map { ActiveChannelToken(it.broadcastId, it.token, it.expiration) }
}
