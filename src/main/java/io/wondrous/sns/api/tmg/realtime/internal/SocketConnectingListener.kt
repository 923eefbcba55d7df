package io.wondrous.sns.api.tmg.realtime.internal

import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.reactivex.disposables.Disposable
import io.reactivex.ObservableEmitter
import io.wondrous.sns.api.tmg.exception.ConnectionRefusedException
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Emits the socket once the server confirms the connection, or an error if it refuses it.
 */
internal class SocketConnectingListener(private val emitter: ObservableEmitter<WebSocket>, private val gson: Gson) : WebSocketListener() {

    var disposable: Disposable? = null

    override fun onMessage(webSocket: WebSocket, text: String) {
        val socketMessage: SocketEnvelopeMessage
        try {
            // Only JsonParseException is caught; any other exception from parsing propagates.
            socketMessage = gson.fromJson(text, SocketEnvelopeMessage::class.java)
        } catch (exception: JsonParseException) {
            // messages that cannot be parsed are ignored
            return
        }

        // Only connection messages matter here. Topic and subscribe-ack messages are ignored.
        if (socketMessage is SocketConnectionMessage) {
            // Disposed before emitting, on both the established and the refused outcome.
            disposable?.dispose()
            // Only the exact result "established" counts. null or any other value is a refusal.
            if (socketMessage.isEstablished) {
                emitter.onNext(webSocket)

            } else {
                emitter.onError(ConnectionRefusedException("Connection refused by the server: ${socketMessage.result}"))
            }
        }
    }

    /**
     * A failure never signals the emitter; it only disposes.
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        disposable?.dispose()
    }
}
