/*
 * Holds one fullscreen flag and sends each real change to every registered listener, and its own
 * listener lets another source push changes in.
 */
package de.renmezo.oasisplayer.player_api

import java.util.concurrent.CopyOnWriteArraySet

class FullscreenCoordinator {
    internal val listeners = CopyOnWriteArraySet<FullscreenListener>()
    internal var fullscreen = false

    val listener: FullscreenListener = object : FullscreenListener {
        override fun onFullscreenChanged(fullscreen: Boolean) {
            setFullscreen(fullscreen)
        }
    }

    fun setFullscreen(isFullscreen: Boolean) {
        // Repeated values are dropped, so calling setFullscreen(true) twice notifies listeners
        // once.
        if (isFullscreen == fullscreen) {
            return
        }

        fullscreen = isFullscreen
        listeners.forEach {
            it.onFullscreenChanged(isFullscreen)
        }
    }
}
