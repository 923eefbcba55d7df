/*
 * Declares a texture-buffer camera source to the engine and keeps only a weak reference to the
 * consumer it receives. Start always reports success and stop does nothing, so all of its state
 * lives in that reference.
 */
package com.meetme.broadcast.remote

import io.agora.rtc.RtcEngine
import io.agora.rtc.mediaio.IVideoFrameConsumer
import io.agora.rtc.mediaio.IVideoSource
import io.agora.rtc.mediaio.MediaIO
import java.lang.ref.WeakReference

class AgoraRemoteTextureVideoSource(private val engine: RtcEngine) : RemoteVideoSource, IVideoSource {
    private var consumerRef: WeakReference<IVideoFrameConsumer>? = null

    override fun getBufferType(): Int {
        return MediaIO.BufferType.TEXTURE.intValue()
    }

    override fun getCaptureType(): Int {
        return MediaIO.CaptureType.CAMERA.intValue()
    }

    override fun getContentHint(): Int {
        return MediaIO.ContentHint.NONE.intValue()
    }

    override fun onDispose() {
        consumerRef?.clear()
        consumerRef = null
    }

    override fun onInitialize(consumer: IVideoFrameConsumer?): Boolean {
        // A null consumer keeps the reference null; onDispose clears and drops it again.
        consumerRef = consumer?.let { WeakReference(it) }

        return true
    }

    override fun onStop() {
    }

    override fun onStart(): Boolean {
        return true
    }
}
