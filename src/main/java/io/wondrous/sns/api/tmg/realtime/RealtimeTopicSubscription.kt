/*
 * Topic subscription whose dispose sends an unsubscribe RPC for the topic, while subscribe builds
 * the matching subscribe RPC.
 */
package io.wondrous.sns.api.tmg.realtime

import com.google.gson.Gson
import io.wondrous.sns.api.tmg.realtime.internal.RealtimeRpcMethod
import io.wondrous.sns.api.tmg.realtime.internal.SubscribeArgs
import okhttp3.WebSocket

class RealtimeTopicSubscription(
    socket: WebSocket,
    gson: Gson,
    val topic: String
) : RealtimeSubscription(socket, gson) {
    override fun createRpcMethod(): RealtimeRpcMethod = RealtimeRpcMethod("unsubscribe", SubscribeArgs(topic))

    /**
     * Returns the RPC without sending it or setting active.
     */
    fun subscribe(): RealtimeRpcMethod =
        RealtimeRpcMethod("subscribe", SubscribeArgs(topic))
}
