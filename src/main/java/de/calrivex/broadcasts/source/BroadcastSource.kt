/*
 * Contract for broadcast lists as shared flows: a general list, a joynMe list and per-tag flows,
 * with refresh and refreshJoynMe to request reloads.
 */
package de.calrivex.broadcasts.source

import de.calrivex.broadcasts.domain.model.Broadcast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

public interface BroadcastSource {
    public fun refresh()

    public fun observeBroadcasts(tag: String): Flow<List<Broadcast>>

    public val broadcasts: SharedFlow<List<Broadcast>>

    public fun refreshJoynMe()

    public val joynMeBroadcasts: SharedFlow<List<Broadcast>>
}
