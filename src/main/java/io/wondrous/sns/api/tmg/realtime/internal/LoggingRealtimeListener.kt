/*
 * Implements RealtimeSocketListener by writing each socket event to the Android log under the
 * given tag. Messages log at verbose, closing at debug, open and closed at info, and failures at
 * warning with the throwable.
 */
package io.wondrous.sns.api.tmg.realtime.internal

import android.util.Log
import okhttp3.Response
import okio.ByteString

internal class LoggingRealtimeListener(private val tag: String) :
    RealtimeSocketListener {

    override fun onClosing(code: Int, reason: String) {
        Log.d(tag, "onClosing $code $reason")
    }

    override fun onBytesMessage(bytes: ByteString) {
        // Only the byte count is logged, not the binary payload.
        Log.v(tag, "onMessage: [${bytes.size} bytes]")
    }

    override fun onFailure(t: Throwable, response: Response?) {
        Log.w(tag, "onFailure: $response", t)
    }

    override fun onOpen(response: Response) {
        Log.i(tag, "onOpen: $response")
    }

    override fun onClosed(code: Int, reason: String) {
        Log.i(tag, "onClosed: $code $reason")
    }

    override fun onMessage(text: String) {
        Log.v(tag, "onMessage $text")
    }
}
