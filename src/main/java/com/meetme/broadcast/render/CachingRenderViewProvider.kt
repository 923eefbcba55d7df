/*
 * Hands out render views and takes them back. Remote views come from a five-entry LRU cache keyed
 * by uid and channel, so a remote stream that returns reuses its SurfaceView. Local views are
 * produced fresh on every call. Each returned view carries a disposable that calls release, which
 * clears the click listener and calls removeViewDeferred instead of destroying the view. Views are
 * destroyed only when the cache evicts them or destroy empties it.
 */
package com.meetme.broadcast.render

import android.util.Log
import android.view.SurfaceView
import android.view.View
import com.meetme.broadcast.util.removeViewDeferred
import de.renmezo.calrivex.R
import com.meetme.broadcast.DebugConfig
import io.reactivex.disposables.Disposables

class CachingRenderViewProvider internal constructor(private val producer: ViewProducer<ViewKey, SurfaceView>) : RenderViewProvider {
    /** Cache holds at most 5 views */
    private val viewCache = ViewCache<ViewKey>(5, producer)

    fun getView(key: ViewKey): SurfaceView {
        val view: SurfaceView = when (key) {
            is RemoteViewKey -> {
                // On a miss, LruCache.get calls ViewCache.create, which produces and stores a new
                // view, so the result is never null.
                val existingView = viewCache[key]!!
                // A view was found and is being pulled into the UI -> clear any pending
                // 'postremove' runnable.
                (existingView as? View)?.apply {
                    // A runnable stored under the postremove tag is cancelled and the tag cleared,
                    // so it cannot run once the view is back in use.
                    val existingRunnable = getTag(R.id.broadcast_view_postremove) as? Runnable
                    if (null != existingRunnable) {
                        removeCallbacks(existingRunnable)
                        setTag(R.id.broadcast_view_postremove, null)
                    }
                }
                if (existingView.parent != null) {
                    val message = "getView($key): was already attached to a parent: ${existingView.parent}"
                    if (DebugConfig.loggingEnabled) {
                        Log.w("CachingRenderView", message)
                    }
                }
                existingView
            }
            is LocalViewKey -> {
                producer.produce(key)
            }
        }

        val disposable = Disposables.fromAction { release(view) }
        view.setTag(R.id.broadcast_renderview_disposable, disposable)
        return view
    }

    override fun release(view: SurfaceView) {
        DebugConfig.logDebug("CachingRenderView", "Releasing view to be reused later. Cache: ${viewCache}, size=${viewCache.size()}")

        // Remove any click listener set on the view
        view.setOnClickListener(null)

        view.removeViewDeferred()
    }

    /**
     * Evicts all cached views, which destroys them.
     */
    internal fun destroy() {
        DebugConfig.logDebug("CachingRenderView", "destroy()")
        // With a max size of -1, trimToSize removes every entry, and each removal goes through
        // ViewCache.entryRemoved.
        viewCache.trimToSize(-1)
    }
}
