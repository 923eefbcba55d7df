/*
 * Exposes a browser-style WebSocket constructor to a JavaScript engine and backs it with OkHttp
 * sockets. Construction registers three native functions as JS globals and then evaluates a script
 * that defines the JS constructor. That constructor calls the init function, which opens a socket
 * and stores it in the shared map under a fresh id. Listener events come back through one JS
 * callback as a type string plus that id. The send and close functions look the id up in the map,
 * and an onclose event removes the entry.
 */
package de.renmezo.eve_core.extension

import android.util.Log
import de.renmezo.oasisjsbridge.JsBridge
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.intellij.lang.annotations.Language
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.typeOf

class WebSocketExtension(
    private val jsBridge: JsBridge,
    private val scope: CoroutineScope
) {
    companion object {
        private const val defaultId: Int = 0
    }

    /**
     * Keyed by the id handed to JS. Entries are removed once their socket closes. Every access
     * holds the lock on this map.
     */
    val sockets: HashMap<Int, WebSocket> = HashMap()
    /**
     * incrementAndGet makes the first socket id 1, then 2, and so on, so ids are not reused within
     * one instance.
     */
    private val idCounter: AtomicInteger = AtomicInteger()

    init {
        // In each type list the last entry is the return type and the earlier ones are the JS
        // arguments in order, so JS calls this as WebSocketExtension_init_native(url, callback).
        jsBridge.registerJsToNativeFunction(
            ::nativeInit,
            listOf(
                typeOf<String>(), // url
                typeOf<(JsonObjectWrapper, String, Int) -> Unit>(), // callback(response, type, socketId)
                typeOf<Unit>() // return value
            ),
        ).assignToGlobal("WebSocketExtension_init_native")


        jsBridge.registerJsToNativeFunction(
            ::nativeSendMessage,
            listOf(
                typeOf<JsonObjectWrapper>(), // message
                typeOf<Int>(), // socketId
                typeOf<Unit>() // return value
            ),
        ).assignToGlobal("WebSocketExtension_send_message_native")


        jsBridge.registerJsToNativeFunction(
            ::nativeClose,
            listOf(
                typeOf<Int>(), // socketId
                typeOf<Unit>() // return value
            ),
        ).assignToGlobal("WebSocketExtension_close_native")

        // The script runs in a launched coroutine, so this constructor can return before the JS
        // WebSocket function has been defined.
        scope.launch {
            // trimMargin strips everything up to each leading '|'. The JS object learns its native
            // id only from the first callback, because every callback stores websocketId before it
            // dispatches on responseType. For onmessage the native side has already wrapped the
            // text as JSON, so the handler receives it re-serialised in a {data: ...} object.
            @Language("JavaScript") val js = """
            |
            |var WebSocket = function(url) {
            |    this._init_native = WebSocketExtension_init_native
            |    this._send_message_native = WebSocketExtension_send_message_native
            |    this._close_native = WebSocketExtension_close_native
            |
            |    this._websocket_id_native = null
            |    
            |    this._url = url;
            |    this.onopen = null;
            |    this.onmessage = null;
            |    this.onclose = null;
            |    this.onerror = null;
            |    this.readyState = 0;
            |    
            |    var that = this;
            |
            |    this.send = function(event) {
            |        console.log('LOG', 'JS Websocket: send called with argument ' + event);
            |        console.log('LOG', 'JS Websocket: send called with id ' + this._websocket_id_native);
            |        this._send_message_native(event, this._websocket_id_native);
            |    }
            |    
            |    this._init_native(url, function(responseObject, responseType, websocketId) {
            |        that._websocket_id_native = websocketId;
            |        
            |        if("onopen" === responseType) {
            |            console.log('LOG', 'JS Websocket: onOpen called');
            |            that.readyState = 1; // OPEN
            |            if (typeof that.onopen === "function") {
            |                that.onopen();
            |            } else {
            |                console.log('LOG', 'JS Websocket: onOpen is not a function but ' + typeof that.onopen);
            |            }
            |        } else if("onmessage" === responseType) {
            |            console.log('LOG', 'JS Websocket: onMessage called ' + that.onmessage);
            |            
            |            let fakeMessageEvent = {data:JSON.stringify(responseObject)};
            |            if (typeof that.onmessage === "function") {
            |                that.onmessage(fakeMessageEvent);
            |            } else {
            |                console.log('LOG', 'JS Websocket: onmessage is not a function');
            |            }
            |        } else if("onclose" === responseType) {
            |            console.log('LOG', 'JS Websocket: onClose called');
            |            that.readyState = 3;
            |            if (typeof that.onclose === "function") {
            |                that.onclose({'wasClean':true});
            |            } else {
            |                console.log('LOG', 'JS Websocket: onClose is not a function');
            |            }
            |        } else if("onerror" === responseType) {
            |            console.log('LOG', 'JS Websocket: onerror called');
            |            if (typeof that.onerror === "function") {
            |                that.onerror();
            |            } else {
            |                console.log('LOG', 'JS Websocket: onerror is not a function');
            |            }
            |        }
            |    })
            |    
            |    this.close = function(arguments) {
            |        console.log('LOG', 'JS Websocket: close called with argument ' + arguments);
            |        console.log('LOG', 'JS Websocket: close called with method ' + this._close_native);
            |        console.log('LOG', 'JS Websocket: close called with id ' + that._websocket_id_native);
            |        this._close_native(that._websocket_id_native);
            |    }
            |    console.log('LOG', 'JS Websocket: constructor called');
            |};
            |
            |
            |//globalThis.WebSocket = WebSocket;
            |""".trimMargin()
            jsBridge.evaluate<Any>(js)
        }
    }

    private fun nativeInit(
        url: String,
        callback: (response: JsonObjectWrapper, type: String, websocketId: Int) -> Unit
    ) {
        val client = OkHttpClient()
        // The request is built and the socket opened on the IO dispatcher, so nativeInit returns
        // to JS at once and the id reaches JS only through the callback.
        jsBridge.launch(Dispatchers.IO) {
            val request = Request.Builder().url(url).build()
            val websocketId = idCounter.incrementAndGet()
            // This flag is read and written only under the sockets lock. If the listener reports
            // onclose (for example after an early failure) before the entry is stored below, the
            // map insert is skipped and no dead socket is left behind.
            var closed = false
            val listener = WebSocketListenerWrapper(jsBridge, scope, { response, type, id ->
                if (type == "onclose") synchronized(sockets) {
                    closed = true
                    sockets.remove(id)
                }
                // The JS callback is called outside the lock, so a slow JS handler does not block
                // sends or closes on other sockets.
                callback(response, type, id)
            }, websocketId)
            val webSocket = client.newWebSocket(request, listener)
            synchronized(sockets) {
                if (!closed) sockets[websocketId] = webSocket
            }
            // ExecutorService.shutdown accepts no new tasks but lets already submitted ones
            // finish, so this client's dispatcher threads can end once the socket's work is done.
            client.dispatcher.executorService.shutdown()
        }
    }

    /**
     * An id that is unknown, already closed or not yet stored is ignored without an error. The
     * lookup and send happen under the same lock, so a concurrent close cannot remove the socket
     * between them.
     */
    private fun nativeSendMessage(message: JsonObjectWrapper, websocketId: Int) {
        synchronized(sockets) {
            if (sockets.containsKey(websocketId)) {
                val socket = sockets[websocketId]
                socket?.send(message.jsonString)
            }
        }
    }

    private fun nativeClose(id: Int) {
        // The entry is removed under the lock and then closed outside it with the normal-closure
        // code 1000. Later sends to this id are ignored, and the onclose event that follows finds
        // nothing left to remove.
        synchronized(sockets) { sockets.remove(id) }?.close(1_000, null)
    }

    /**
     * Tags every OkHttp event with the id it was built with, so one JS callback can route events
     * for many sockets.
     */
    class WebSocketListenerWrapper(
        private val jsBridge: JsBridge,
        private val scope: CoroutineScope,
        private val callback: (response: JsonObjectWrapper, type: String, webSocketId: Int) -> Unit,
        private val webSocketId: Int,
    ) : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            Log.d("WebSocketExtension", "Native Websocket: onOpen called")
            callback(JsonObjectWrapper(), "onopen", webSocketId)
        }

        override fun onMessage(webSocket: WebSocket, message: String) {
            Log.d("WebSocketExtension", "Native Websocket: onMessage called $message")
            callback(JsonObjectWrapper(message), "onmessage", webSocketId
            )
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Log.d("WebSocketExtension", "Native Websocket: onClosing called")
            // A closing frame from the peer is reported to JS as onclose right away, and the
            // close(1000) reply completes the closing handshake.
            callback(JsonObjectWrapper(mapOf("wasClean" to true)), "onclose", webSocketId)
            webSocket.close(1_000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e("WebSocketExtension", "Native Websocket: onFailure called", t)
            callback(JsonObjectWrapper(), "onerror", webSocketId)
            // A failure is reported as onerror and then onclose. The second event makes nativeInit
            // drop the map entry and makes the JS object set readyState to 3.
            callback(JsonObjectWrapper(), "onclose", webSocketId)
            webSocket.close(1_000, null)
        }
    }
}
