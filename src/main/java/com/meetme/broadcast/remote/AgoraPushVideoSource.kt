/*
 * Holds the engine and one frame object, built lazily on first access with synchronous mode
 * enabled.
 */
package com.meetme.broadcast.remote

import io.agora.rtc.RtcEngine
import io.agora.rtc.video.AgoraVideoFrame

class AgoraPushVideoSource(private val engine: RtcEngine) : RemoteVideoSource {
    private val videoFrame by lazy {
        AgoraVideoFrame().apply {
            format = 10
            syncMode = true
        }
    }
}
