package com.meetme.broadcast

/**
 * Features of the streaming library that the host turns on.
 */
class FeatureFlags {

    /** FaceUnity effects may be used on the streamer's video. */
    @JvmField
    var faceUnityAvailable = false

    companion object {
        private val instance = FeatureFlags()

        @JvmStatic
        fun getInstance(): FeatureFlags = instance
    }
}
