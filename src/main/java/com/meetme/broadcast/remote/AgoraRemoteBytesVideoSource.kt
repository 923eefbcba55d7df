/*
 * Acts as a custom byte-array camera source for the engine: initialize installs it, and release
 * puts a default engine source back. The engine then drives onInitialize, onStart, onStop and
 * onDispose, which keep a running flag and a weak consumer reference. Verbose logs appear only
 * when the debug flag is on.
 */
package com.meetme.broadcast.remote

import android.util.Log
import io.agora.rtc.RtcEngine
import io.agora.rtc.mediaio.AgoraDefaultSource
import io.agora.rtc.mediaio.IVideoFrameConsumer
import io.agora.rtc.mediaio.IVideoSource
import io.agora.rtc.mediaio.MediaIO
import java.lang.ref.WeakReference
import com.meetme.broadcast.DebugConfig

class AgoraRemoteBytesVideoSource(private val engine: RtcEngine) : RemoteVideoSource, IVideoSource {
    private var running = false
    /**
     * Weak, so holding it never keeps the consumer alive; any reader must handle get returning
     * null.
     */
    private var consumerRef: WeakReference<IVideoFrameConsumer>? = null

    fun initialize() {
        if (DebugConfig.loggingEnabled) {
            Log.v(TAG, "initialize()")
        }
        engine.setVideoSource(this)
    }

    fun release() {
        if (DebugConfig.loggingEnabled) {
            Log.v(TAG, "release()")
        }
        // Installing a new default source detaches this object from the engine.
        engine.setVideoSource(AgoraDefaultSource())
    }

    override fun getBufferType(): Int {
        return MediaIO.BufferType.BYTE_ARRAY.intValue()
    }

    override fun getCaptureType(): Int {
        return MediaIO.CaptureType.CAMERA.intValue()
    }

    override fun getContentHint(): Int {
        return MediaIO.ContentHint.NONE.intValue()
    }

    override fun onDispose() {
        if (DebugConfig.loggingEnabled) {
            Log.v(TAG, "onDispose()")
        }

        running = false

        consumerRef?.clear()
        consumerRef = null
    }

    override fun onInitialize(consumerRef: IVideoFrameConsumer?): Boolean {
        if (DebugConfig.loggingEnabled) {
            Log.v(TAG, "onInitialize()")
        }

        // A null consumer leaves the reference null rather than wrapping null, and initialization
        // still reports success.
        this.consumerRef = consumerRef?.let { WeakReference(it) }
        return true
    }

    override fun onStart(): Boolean {
        if (DebugConfig.loggingEnabled) {
            Log.v(TAG, "onStart()")
        }

        running = true

        return true
    }

    override fun onStop() {
        if (DebugConfig.loggingEnabled) {
            Log.v(TAG, "onStop()")
        }
        running = false
    }

}
