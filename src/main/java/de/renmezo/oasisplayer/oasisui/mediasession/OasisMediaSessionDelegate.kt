package de.renmezo.oasisplayer.oasisui.mediasession

/**
 * Told about each media session command before the player acts on it.
 */
interface OasisMediaSessionDelegate {
    fun onPlay()
    fun onPause()
    fun onStop()
    fun onSkipToPrevious()
    fun onSkipToNext()
    fun onRewind()
    fun onFastForward()
    fun onSeekTo()
}
