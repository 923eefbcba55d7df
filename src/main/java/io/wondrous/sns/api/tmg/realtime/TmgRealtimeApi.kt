/*
 * Multiplexes topic streams over shared OkHttp websockets. Each Connection opens one socket
 * through its composite listener and shares it with replay(1).refCount(). Per topic, it adds a
 * frame listener and sends a subscribe frame. Frames are parsed into envelopes with gson and
 * routed by topic name. The socket closes when the last topic subscriber of that connection
 * disposes, and a socket failure ends every topic stream of that connection with the same error.
 */
package io.wondrous.sns.api.tmg.realtime

import com.google.gson.Gson
import com.google.gson.JsonParseException
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import io.wondrous.sns.api.tmg.realtime.internal.CompositeWebsocketListener
import io.wondrous.sns.api.tmg.realtime.internal.SocketConnectingListener
import io.wondrous.sns.api.tmg.realtime.internal.SocketEnvelopeMessage
import io.wondrous.sns.api.tmg.realtime.internal.SocketTopicMessage
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Realtime socket at [socketUrl]. Each of the two clients keeps one socket open while any topic of
 * it is subscribed; [authenticatedClient] carries the OAuth interceptor.
 */
class TmgRealtimeApi(
    private val socketUrl: String,
    client: OkHttpClient,
    authenticatedClient: OkHttpClient,
    private val gson: Gson
) : RealtimeApi {

    /**
     * Public and authenticated topics never share a socket, since each Connection wraps its own
     * client, listener and shared socket stream.
     */
    private val publicConnection = Connection(client)

    private val authenticatedConnection = Connection(authenticatedClient)

    override fun events(topic: String): Flowable<TopicEvent> = publicConnection.events(topic)

    override fun authenticatedEvents(topic: String): Flowable<TopicEvent> = authenticatedConnection.events(topic)

    private inner class Connection(private val client: OkHttpClient) {

        // This composite is the only listener given to newWebSocket; the connecting, failure and
        // topic listeners are added to and removed from its listeners list as streams start and
        // end.
        private val listener = CompositeWebsocketListener()

        /**
         * The socket once the server confirmed the connection; closed when the last topic is
         * disposed.
         */
        private val socket: Observable<WebSocket> = Observable.create<WebSocket> { emitter ->
            val connecting = SocketConnectingListener(emitter, gson)
            // Gives the connecting listener a way to take itself out of the composite through its
            // disposable.
            connecting.disposable = Disposables.fromAction { listener.listeners.remove(connecting) }
            // Listeners are added before newWebSocket is called, so no callback of the opening
            // socket can arrive while they are missing.
            listener.listeners.add(connecting)
            val failure = object : WebSocketListener() {
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    // tryOnError, unlike onError, does not pass the error to the global handler
                    // when the emitter is already disposed. Otherwise the error reaches every
                    // topic stream through switchMap.
                    emitter.tryOnError(t)
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    // When the server starts closing, the socket stream completes without error;
                    // switchMap then lets each current topic stream run until its own onClosed
                    // completes it.
                    emitter.onComplete()
                }
            }
            listener.listeners.add(failure)
            val webSocket = client.newWebSocket(Request.Builder().url(socketUrl).build(), listener)
            // Runs when the emitter terminates or when refCount's last subscriber disposes. Both
            // listeners leave the composite, and the socket closes with 1000, the normal-closure
            // code.
            emitter.setCancellable {
                listener.listeners.remove(connecting)
                listener.listeners.remove(failure)
                webSocket.close(1000, null)
            }
        }.replay(1).refCount()

        // Each socket the shared stream emits gets its own subscription for this topic, and
        // switchMap cancels the one on a previous socket. BUFFER keeps every unconsumed message,
        // with no bound, when the consumer is slower.
        fun events(topic: String): Flowable<TopicEvent> = socket.switchMap { webSocket ->
            Observable.create<TopicEvent> { emitter ->
                val topicListener = object : WebSocketListener() {
                    override fun onMessage(webSocket: WebSocket, text: String) {
                        // A frame that gson cannot parse, including a shape the envelope
                        // deserializer rejects, is dropped for this topic instead of ending the
                        // stream.
                        val message = try {
                            gson.fromJson(text, SocketEnvelopeMessage::class.java)
                        } catch (e: JsonParseException) {
                            return
                        }
                        // Every topic listener sees every frame of the socket. Only topic messages
                        // for this exact topic pass; connection results and subscribe acks are
                        // ignored here, and so is a null message.
                        if (message is SocketTopicMessage && message.topic == topic) {
                            message.message?.let { emitter.onNext(it) }
                        }
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        emitter.onComplete()
                    }
                }
                // The listener is attached before the subscribe frame is sent, so the first
                // messages of the topic are not missed.
                listener.listeners.add(topicListener)
                val subscription = RealtimeTopicSubscription(webSocket, gson, topic)
                webSocket.send(gson.toJson(subscription.subscribe()))
                subscription.active = true
                // On dispose, only this topic's listener and subscription are released; the socket
                // stays open until refCount reaches zero.
                emitter.setCancellable {
                    listener.listeners.remove(topicListener)
                    subscription.dispose()
                }
            }
        }.toFlowable(BackpressureStrategy.BUFFER)
    }
}
