package com.meetme.broadcast.faceunity

import android.content.Context
import com.faceunity.core.faceunity.FUAIKit

/**
 * The FaceUnity effects on a streamer's video: full-frame or face-tracking mode, released with
 * the streamer.
 */
class FaceUnityController(val context: Context, val fullFrameMode: Boolean) {

    private val aiKit: FUAIKit = FUAIKit.getInstance()

    fun release() {
        aiKit.releaseAllAIProcessor()
    }
}
