/*
 * Implements OasisCast, holding a copy-on-write set of connection events, which ignores
 * duplicates, and its own cast state.
 */
package de.renmezo.oasisplayer.cast

import java.util.concurrent.CopyOnWriteArraySet

class OasisCastMock : OasisCast {
    private val connectionEvents = CopyOnWriteArraySet<OasisCastConnectionEvent>()
    private val state = OasisCastState()
}
