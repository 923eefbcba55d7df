/*
 * Broadcasts tab refresh requests: send emits a tab into one shared flow, and observe gives each
 * tab its own filtered, throttled stream of Unit.
 */
package de.calrivex.usersession.source

import de.calrivex.core.utils.throttle
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class RefreshScreenPublisherImpl : RefreshScreenPublisher {

    /**
     * With no replay, a tab sent while nobody observes is lost; one event can wait in the buffer,
     * after which emit suspends.
     */
    private val events = MutableSharedFlow<BottomNavigationTab>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.SUSPEND // Wait to be consumed
    )

    override fun observe(tab: BottomNavigationTab): Flow<Unit> {
        return events.filter { it == tab }.map { }.throttle()
    }

    override suspend fun send(event: BottomNavigationTab) {
        events.emit(event)
    }
}
