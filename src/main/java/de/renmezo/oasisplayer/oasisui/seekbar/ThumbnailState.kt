/*
 * Snapshot of a seekbar thumbnail: time position, screen x and frame.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

import android.graphics.Bitmap

data class ThumbnailState(
    val position: Double = 0.0,
    val screenXPosition: Int = 0,
    val bitmap: Bitmap? = null
)
