/*
 * Contract for signalling that the screen behind a bottom navigation tab should refresh, watched
 * per tab.
 */
package de.calrivex.usersession.source

import de.calrivex.core.publisher.EventPublisher
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import kotlinx.coroutines.flow.Flow

interface RefreshScreenPublisher : EventPublisher<BottomNavigationTab> {
    fun observe(tab: BottomNavigationTab): Flow<Unit>
}
