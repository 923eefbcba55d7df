/*
 * Declares loading thumbnails from an optional URL and suspending bitmap lookup by position.
 */
package de.renmezo.oasisplayer.oasisui

import android.graphics.Bitmap

interface ThumbnailFetcher {
  fun loadThumbnail(url: String?)
  suspend fun fetchThumbnailAt(position: Double): Bitmap?
}
