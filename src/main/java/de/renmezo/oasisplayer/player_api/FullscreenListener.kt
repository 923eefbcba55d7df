package de.renmezo.oasisplayer.player_api

/**
 * Listener for fullscreen events
 */
fun interface FullscreenListener {
    /**
     * Method of this notification is called when player has entered/exited fullscreen mode
     *
     * @param fullscreen true if player entered fullscreen mode, false otherwise
     */
    fun onFullscreenChanged(fullscreen: Boolean)
}
