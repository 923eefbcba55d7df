package io.wondrous.sns.data.parse

import com.meetme.broadcast.data.tokens.ChannelToken
import com.meetme.broadcast.data.tokens.ChannelTokenProducer
import com.meetme.broadcast.data.tokens.TokenType
import com.meetme.broadcast.service.ChannelTokenMapper
import com.meetme.broadcast.service.ViewerTokenMapper
import com.selvetor.config.RemoteConfigSupplier
import io.reactivex.Single
import io.wondrous.sns.TraceFunction
import parseapi.BroadcasterTokenMapper
import parseapi.ParseClient
import parseapi.ParseFunction
import parseapi.ParseVideoApi
import unnamed.ClientActions
import unnamed.FunctionCalls
import unnamed.StackCapture
import unnamed.TraceWrapping

class ParseChannelTokenProducer(val api: ParseVideoApi) : ChannelTokenProducer {

    /**
     * Both branches call a Parse cloud function with broadcastId set to the channel. Only the
     * function name and the token mapper differ, and both results then pass through
     * ChannelTokenMapper.
     */
    override fun getToken(channel: String, tokenType: TokenType): Single<ChannelToken> = when (tokenType) {
        TokenType.VIEWER -> {
            val params = HashMap<String, Any>()
            params["broadcastId"] = channel
            val client = api.parseClient
            // The stack is captured when the Single is assembled, so the trace given to
            // TraceFunction points at the getToken caller rather than at the thread the call later
            // runs on.
            val trace = StackCapture.capture(client)
            val ready = ClientActions.toCompletable(RemoteConfigSupplier(client, 1)).e(client.scheduler())
            // The function call receives ready, the completable built from this client's remote
            // config supplier.
            val call = FunctionCalls.call(ParseFunction("sns-video:fetchViewerToken", params), ready)
            TraceWrapping.wrap(call, call, TraceFunction(1, trace, ParseClient::class.java))
                .map(ViewerTokenMapper(channel, 1))
        }
        // Broadcaster tokens are renewed rather than fetched, with the same broadcastId parameter
        // as viewers.
        TokenType.BROADCASTER -> {
            val params = HashMap<String, Any>()
            params["broadcastId"] = channel
            val client = api.parseClient
            val trace = StackCapture.capture(client)
            val ready = ClientActions.toCompletable(RemoteConfigSupplier(client, 1)).e(client.scheduler())
            val call = FunctionCalls.call(ParseFunction("sns-video:renewBroadcasterToken", params), ready)
            TraceWrapping.wrap(call, call, TraceFunction(1, trace, ParseClient::class.java))
                .map(BroadcasterTokenMapper(channel, 0))
        }
    }.map(ChannelTokenMapper(17))
}
