/*
 * Decodes the JSON configuration string from each Preferences snapshot and forwards exactly one
 * value downstream per snapshot, even when only unrelated keys changed.
 */
package de.calrivex.configuration.storage

import androidx.datastore.preferences.core.Preferences

import de.calrivex.configuration.domain.model.ConfigurableData

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import timber.log.Timber

class ConfigurationFlowCollector(
    private val collector: FlowCollector<ConfigurableData?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Stays null when the key is absent, empty or fails to decode, so subscribers still
        // receive an emission.
        var configuration: ConfigurableData? = null
        val prefs = value[ConfigurationStorageImpl.configurationKey]
        try {
            if (!prefs.isNullOrEmpty()) {
                configuration = Json.decodeFromString<ConfigurableData?>(prefs)
            }
        } catch (e: SerializationException) {
            // Malformed JSON is logged rather than rethrown, keeping collection alive.
            Timber.e(e)
        }
        collector.emit(configuration)
    }
}
