/*
 * Exposes the stored configuration as a cold flow. Each collection of the preferences flow goes
 * through ConfigurationFlowCollector, which maps every snapshot.
 */
package de.calrivex.configuration.storage

import de.calrivex.configuration.domain.model.ConfigurableData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import androidx.datastore.preferences.core.Preferences

class ConfigurationFlow(
    private val flow: Flow<Preferences>,
) : Flow<ConfigurableData?> {
    override suspend fun collect(collector: FlowCollector<ConfigurableData?>) {
        flow.collect(ConfigurationFlowCollector(collector))
    }
}
