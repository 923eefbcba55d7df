/*
 * Contract for UI plugins that expose a single initialize entry point.
 */
package de.renmezo.oasisplayer.oasisui.servicelocator

import de.renmezo.oasisplayer.InternalOasisApi

@InternalOasisApi
interface OasisUiPlugin {
    fun initialize()
}
