/*
 * Holds a single surface view flag, which defaults to false.
 */
package io.wondrous.sns.broadcast

data class StreamerSurfaceViewConfig(
        val isFaceUnityEnabled: Boolean = false
)
