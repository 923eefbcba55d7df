/*
 * Relays bottom navigation tabs from senders to observers through one shared flow.
 */
package de.calrivex.usersession.bottomsheet

import de.calrivex.core.utils.createEventSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged

class BottomNavTabPublisherImpl : BottomNavTabPublisher {

    private val tabFlow: MutableSharedFlow<BottomNavigationTab> = createEventSharedFlow()

    /**
     * Each collector drops consecutive repeats: HOME, HOME, LIVE arrives as HOME, LIVE.
     */
    override fun observe(): Flow<BottomNavigationTab> = tabFlow.distinctUntilChanged()

    override suspend fun send(value: BottomNavigationTab) = tabFlow.emit(value)
}
