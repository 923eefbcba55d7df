/*
 * A callable that only logs the requested volume and its origin. It changes no player state.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisplayer.utils.Logger

class SetVolumeAction(
    private val volume: Float,
    private val origin: String
) : () -> Unit {
    override fun invoke() {
        Logger.debug("[no-op] setVolume($volume) with origin=$origin")
    }
}
