/*
 * Maps each Preferences snapshot to the unlock flag, emitting once per snapshot.
 */
package de.calrivex.configuration.storage

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class MenuUnlockedFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key means the menu was never unlocked, so false.
        val isUnlocked = value[ConfigurationStorageImpl.configurationUnlockedKey] ?: false
        collector.emit(isUnlocked)
    }
}
