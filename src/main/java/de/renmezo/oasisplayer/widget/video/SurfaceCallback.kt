package de.renmezo.oasisplayer.widget.video

import android.view.Surface

/**
 * Told when the surface the video is drawn on becomes usable and when it goes away.
 */
interface SurfaceCallback {
    fun onSurfaceCreated(surface: Surface)
    fun onSurfaceDestroyed()
}
