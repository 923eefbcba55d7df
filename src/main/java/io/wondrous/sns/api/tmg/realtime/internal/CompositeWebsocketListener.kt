/*
 * Fans every OkHttp WebSocket callback out to a set of registered listeners, so one socket can
 * drive several separate handlers. Each override passes its arguments unchanged to each listener
 * in the set, in the set's iteration order.
 */
package io.wondrous.sns.api.tmg.realtime.internal

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.CopyOnWriteArraySet

internal class CompositeWebsocketListener : WebSocketListener() {
    /**
     * Copy-on-write set: listeners can be added or removed while a callback is being forwarded,
     * because each forward walks a snapshot. Adding the same listener twice has no effect.
     */
    val listeners = CopyOnWriteArraySet<WebSocketListener>()

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        listeners.forEach { it.onClosed(webSocket, code, reason) }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        listeners.forEach { it.onClosing(webSocket, code, reason) }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        listeners.forEach { it.onFailure(webSocket, t, response) }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        listeners.forEach { it.onMessage(webSocket, text) }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        listeners.forEach { it.onMessage(webSocket, bytes) }
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        listeners.forEach { it.onOpen(webSocket, response) }
    }
}
