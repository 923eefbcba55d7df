package io.wondrous.sns.profile.view.utils

import android.view.LayoutInflater
import cache.ArityLambda

/**
 * cacheSize is passed straight to the backing cache and defaults to 12.
 */
class InflaterCache<T : Any>(cacheSize: Int = 12) {
    private val cache = ArityLambda<T, LayoutInflater>(cacheSize)
}
