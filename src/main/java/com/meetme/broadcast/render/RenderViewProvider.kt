package com.meetme.broadcast.render

import android.view.SurfaceView
import androidx.annotation.UiThread

/**
 * Interface to provide rendering [SurfaceView] instances for remote or local broadcasts. 
 */
interface RenderViewProvider {
    /**
     * Implementations touch views, so callers must be on the UI thread.
     */
    @UiThread
    fun release(view: SurfaceView)
}
