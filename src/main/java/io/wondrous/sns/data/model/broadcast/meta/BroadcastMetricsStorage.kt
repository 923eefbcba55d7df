/*
 * Keeps up to ten BroadcastMetrics entries, keyed by broadcast ID. The least recently used entry
 * is evicted first.
 */
package io.wondrous.sns.data.model.broadcast.meta

import androidx.collection.LruCache

class BroadcastMetricsStorage : LruCache<String, BroadcastMetrics>(10) {

    companion object {
        val instance = BroadcastMetricsStorage()
    }

    /**
     * LruCache.get calls this on a miss and caches the result, so a lookup never yields null.
     */
    override fun create(key: String): BroadcastMetrics {
        return BroadcastMetrics(key)
    }

    /**
     * Synchronized on this storage object.
     */
    @Synchronized
    fun getBroadcastMetrics(key: String): BroadcastMetrics {
        return get(key)!!
    }

}
