/*
 * Keeps the current OasisPlayer and ties service lifetimes to it. Assigning a new value first
 * tells listeners the old player is detached and calls stopAll on the service locator. It then
 * starts the locator's Restartable instances if they are not already started, and finally reports
 * the attach. Setting null only performs the detach half.
 */
package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.oasisui.servicelocator.ServiceLocator
import de.renmezo.oasisplayer.player_api.OasisPlayer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.properties.Delegates

@InternalOasisApi
/**
 * Holds a reference to an [OasisPlayer].
 */
class ViewPlayerHolder(
        private val serviceLocator: ServiceLocator
) {
    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop is
     * iterating over it.
     */
    internal val listeners = CopyOnWriteArrayList<Listener>()
    var player: OasisPlayer? by Delegates.observable<OasisPlayer?>(null) { _, oldPlayer, newPlayer ->
        if (oldPlayer != null) {
            listeners.forEach {
                it.onPlayerDetached(oldPlayer)
            }
            serviceLocator.stopAll()
        }
        if (newPlayer != null) {
            // Holding the locator's lock while testing and setting started means holders sharing
            // this locator start its Restartable instances once while the flag stays set.
            synchronized(serviceLocator) {
                if (!serviceLocator.started) {
                    serviceLocator.started = true
                    serviceLocator.instances.values.forEach {
                        if (it is Restartable) {
                            it.start()
                        }
                    }
                }
            }
            // Listeners hear of the new player only after the services have been started.
            listeners.forEach { it.onPlayerAttached(newPlayer) }
        }
    }

    interface Listener {
        fun onPlayerDetached(player: OasisPlayer)
        fun onPlayerAttached(player: OasisPlayer)
    }
}
