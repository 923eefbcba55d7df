package com.meetme.broadcast.render

import android.util.Log
import android.view.SurfaceView
import androidx.collection.LruCache
import com.meetme.broadcast.DebugConfig

/**
 * LRU Cache that can cache [SurfaceView] instances by a given key. Views missing from the cache
 * are created by the [producer]; evicted or replaced views are destroyed, after detach if they
 * are still attached.
 *
 * @param cacheSize how large the [ViewCache] should be ([CachingRenderViewProvider] uses 5)
 * @param producer the producer used to create views for keys missing from the cache
 */
internal class ViewCache<K : Any>(cacheSize: Int, private val producer: ViewProducer<K, SurfaceView>) : LruCache<K, SurfaceView>(cacheSize) {

    /**
     * LruCache calls this on a miss in get. The result is stored, and it counts toward the size
     * limit of entries.
     */
    override fun create(key: K): SurfaceView = producer.produce(key)

    /**
     * This runs for size evictions and explicit removes (newValue is null), and for replacements
     * by put (newValue is set).
     */
    override fun entryRemoved(evicted: Boolean, key: K, oldValue: SurfaceView, newValue: SurfaceView?) {
        val destroySurfaceView = { it: SurfaceView ->
            DebugConfig.destroySurfaceView(it)
        }

        DebugConfig.logDebug("CachingRenderView", "Evicting view from cache with key=$key: $oldValue")

        // Don't destroy a view that is still attached: the LRU evicts items when new ones are
        // added, so an evicted view may still be on screen.
        with(oldValue) {
            // Both checks must hold. A view that has a window token but is not shown is destroyed
            // right away.
            if (isShown && windowToken != null) {
                Log.w("CachingRenderView", "Evicting a view that is still attached! Scheduling destroy after detach...")
                // The destroy waits for the first detach. The listener then removes itself.
                addOnAttachStateChangeListener(OnDetachListener(this, destroySurfaceView))
            } else {
                destroySurfaceView(this)
            }
        }
    }
}
