package de.renmezo.oasisplayer.cast

/**
 * Cast (Chromecast) handling within the player.
 */
interface OasisCast {
    companion object {
        /**
         * Created once with the companion, so every caller shares one instance.
         */
        val noopInstance = OasisCastNoop()
    }
}
