package de.renmezo.oasisplayer.player_api.environemnt

import de.renmezo.oasisjsbridge.JsBridge
import java.util.concurrent.atomic.AtomicInteger

/**
 * Container for the player's [JsBridge] instance. This class handles reference counting so that
 * the JsBridge is only released once the last reference was released.
 */
class JsBridgeHolder(bridge: JsBridge) {
    /**
     * Starts at 1 for the creator. Every holder that increments it must call release once.
     */
    val refCount = AtomicInteger(1)

    private var bridge: JsBridge? = bridge
        private set

    val jsBridge: JsBridge
        get() = bridge
            ?: error("BUG: JsBridgeHolder#get called after release")

    /**
     * The bridge is released only when the count reaches zero; after that, jsBridge throws.
     */
    fun release() {
        if (refCount.decrementAndGet() == 0) {
            bridge?.release()
            bridge = null
        }
    }
}
