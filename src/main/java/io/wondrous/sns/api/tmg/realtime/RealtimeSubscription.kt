/*
 * Socket subscription exposed as an RxJava Disposable; disposing clears the active flag and sends
 * the subclass's RPC as JSON over the WebSocket.
 */
package io.wondrous.sns.api.tmg.realtime

import com.google.gson.Gson
import io.reactivex.disposables.Disposable
import io.wondrous.sns.api.tmg.realtime.internal.RealtimeRpcMethod
import okhttp3.WebSocket

abstract class RealtimeSubscription(
    val socket: WebSocket,
    val gson: Gson
) : Disposable {

    /**
     * Starts false, so a new instance reports itself disposed until something sets this to true.
     */
    var active = false

    /**
     * There is no guard here, so each call sends the RPC again.
     */
    final override fun dispose() {
        active = false
        createRpcMethod().let {
            socket.send(gson.toJson(it))
        }
    }

    final override fun isDisposed() = !active

    // RPC sent over the socket when the subscription is disposed
    abstract fun createRpcMethod(): RealtimeRpcMethod
}
