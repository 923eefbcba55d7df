/*
 * Binds native switches for video preprocessing blur and on/off, loading their library when the
 * companion is first accessed.
 */
package com.meetme.pixelation

class VideoPreProcessing {

    companion object {
        /**
         * False if the library failed to load.
         */
        @JvmField
        val loaded = try {
            System.loadLibrary("apm-plugin-video-preprocessing")
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        }
    }

    external fun nativeSetBlurRadius(radius: Int)
    external fun nativeEnablePreProcessing(enable: Boolean)
}
