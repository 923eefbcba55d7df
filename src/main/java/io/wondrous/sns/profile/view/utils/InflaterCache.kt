/*
 * Keeps an LRU cache mapping keys of type T to LayoutInflater instances, holding twelve entries
 * unless another size is given.
 */
package io.wondrous.sns.profile.view.utils

import android.view.LayoutInflater
import androidx.collection.LruCache

class InflaterCache<T : Any>(cacheSize: Int = 12) {
    val cache = LruCache<T, LayoutInflater>(cacheSize)
}
