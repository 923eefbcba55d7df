package de.renmezo.oasisplayer.widget.video

import android.view.Surface
import de.renmezo.oasisplayer.player.ExoPlayerInterfaceImpl
import java.lang.ref.WeakReference

/**
 * Connects the surface of the attached PlayerView to the player.
 */
class VideoViewHandler {
    var playerViewRef = WeakReference<PlayerView>(null)

    /**
     * The callback that currently hands the view's surface to the player.
     */
    var surfaceCallback: SurfaceCallback? = null

    /**
     * A surface that the player keeps drawing into while audio plays without a view.
     */
    var audioSurface: Surface? = null

    /**
     * Hands each new surface to [player]. [previousSurfaceView], the surface view of the view
     * attached before, lets go of its surface once the new one is there.
     */
    internal fun createContentSurfaceCallback(
        player: ExoPlayerInterfaceImpl,
        previousSurfaceView: OasisPlayerSurfaceView?
    ): SurfaceCallback = object : SurfaceCallback {
        override fun onSurfaceCreated(surface: Surface) {
            if (surfaceCallback !== this) return
            previousSurfaceView?.takeIf { it !== playerViewRef.get()?.playerSurfaceView }?.detachSurface()
            player.setSurface(surface)
        }

        override fun onSurfaceDestroyed() {
            if (surfaceCallback !== this) return
            player.clearVideoSurface()
        }
    }
}
