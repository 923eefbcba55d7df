/*
 * Presence subscription for a set of feature names, building setActive and setInactive RPCs that
 * carry the same feature list.
 */
package io.wondrous.sns.api.tmg.realtime

import com.google.gson.Gson
import io.wondrous.sns.api.tmg.realtime.internal.PresenceArgs
import io.wondrous.sns.api.tmg.realtime.internal.RealtimeRpcMethod
import okhttp3.WebSocket

class RealtimePresenceSubscription(
    socket: WebSocket,
    gson: Gson,
    vararg val features: String
) : RealtimeSubscription(socket, gson) {
    /**
     * The base class's dispose sends this RPC, which marks the features inactive.
     */
    override fun createRpcMethod(): RealtimeRpcMethod =
        RealtimeRpcMethod("setInactive", PresenceArgs(features.asList()))

    /**
     * Only builds the RPC; it neither sends it nor sets active.
     */
    fun activate(): RealtimeRpcMethod =
        RealtimeRpcMethod("setActive", PresenceArgs(features.asList()))
}
