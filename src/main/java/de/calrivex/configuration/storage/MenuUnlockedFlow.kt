/*
 * Exposes the menu unlock flag as a Boolean flow by wrapping each collection in
 * MenuUnlockedFlowCollector.
 */
package de.calrivex.configuration.storage

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuUnlockedFlow(
    private val flow: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(MenuUnlockedFlowCollector(collector))
    }
}
