/*
 * Wraps a possibly null Bitmap so it can be emitted through Rx streams.
 */
package com.meetme.broadcast.sources

import android.graphics.Bitmap

class BitmapOptional(val value: Bitmap? = null) {
    companion object {
        val EMPTY = BitmapOptional()
    }
}
