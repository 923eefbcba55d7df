/*
 * Releases a view by destroying it at once through DebugConfig.destroySurfaceView, with no caching
 * or reuse.
 */
package com.meetme.broadcast.render

import android.view.SurfaceView
import com.meetme.broadcast.DebugConfig

class DefaultRenderViewProvider(private val producer: ViewProducer<ViewKey, SurfaceView>) : RenderViewProvider {

    override fun release(view: SurfaceView) {
        DebugConfig.logDebug("DefaultRenderViewProvider", "Destroying surface view $view")
        DebugConfig.destroySurfaceView(view)
    }
}
