package io.wondrous.sns.util

import android.graphics.Bitmap

/**
 * Receives a bitmap loaded in the background.
 */
fun interface BitmapCallback {
    fun onResult(bitmap: Bitmap)
}
