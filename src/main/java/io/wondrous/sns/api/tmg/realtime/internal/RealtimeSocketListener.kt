/*
 * Socket lifecycle and message callbacks that mirror OkHttp's WebSocketListener without the
 * WebSocket argument. Text and binary messages arrive through separately named methods.
 */
package io.wondrous.sns.api.tmg.realtime.internal

import okhttp3.Response
import okio.ByteString

internal interface RealtimeSocketListener {

    fun onOpen(response: Response)

    fun onMessage(text: String)

    fun onBytesMessage(bytes: ByteString)

    fun onClosing(code: Int, reason: String)

    fun onClosed(code: Int, reason: String)

    fun onFailure(t: Throwable, response: Response?)
}
