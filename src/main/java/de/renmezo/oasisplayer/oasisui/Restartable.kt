package de.renmezo.oasisplayer.oasisui

/**
 * A service that the ServiceLocator starts while a player is attached to the UI and stops when it
 * is detached.
 */
interface Restartable {
    fun start()
    fun stop()
}
