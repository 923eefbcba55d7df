package com.meetme.broadcast.render

import android.view.SurfaceView
import android.view.View

/**
 * Interface to produce a [View] by key. Useful to abstract away the differences in producing
 * different types of view, such as an Agora view or the effects view.
 */
interface ViewProducer<in K : Any, V : View> {
    /**
     * ViewCache calls this on each cache miss, and CachingRenderViewProvider calls it for every
     * local key.
     */
    fun produce(key: K): SurfaceView
}
