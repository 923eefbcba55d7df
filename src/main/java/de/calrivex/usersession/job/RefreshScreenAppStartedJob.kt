/*
 * Requests screen refreshes when the app returns to the foreground or a bottom navigation tab is
 * emitted. Both event streams are merged into lists of tabs, and each listed tab is sent to the
 * refresh publisher, with collection launched in the application scope.
 */
package de.calrivex.usersession.job

import de.calrivex.appstate.model.AppState
import de.calrivex.appstate.source.AppStartedJob
import de.calrivex.appstate.source.AppStatePublisher
import de.calrivex.usersession.bottomsheet.BottomNavTabPublisher
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import de.calrivex.usersession.source.RefreshScreenPublisher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

class RefreshScreenAppStartedJob(
    private val appStatePublisher: AppStatePublisher,
    private val bottomNavTabPublisher: BottomNavTabPublisher,
    private val refreshScreenPublisher: RefreshScreenPublisher,
    private val applicationScope: CoroutineScope
) : AppStartedJob {
    override fun run() {
        // A foreground event becomes every tab value, so all screens refresh; a tab emission
        // becomes a one-element list for that tab alone. Other app states are dropped.
        merge(
            appStatePublisher.observe()
                .filter { it == AppState.FOREGROUND }
                .map { BottomNavigationTab.values().toList() },
            bottomNavTabPublisher.observe()
                .map { listOf(it) }
        ).onEach { listOfTabs ->
            listOfTabs.forEach {
                // Tabs are sent one at a time, in enum declaration order for a foreground event.
                refreshScreenPublisher.send(it)
            }
        }.launchIn(applicationScope)
    }
}
