/*
 * Converts each DataStore Preferences emission into decoded settings or null and forwards it to
 * the wrapped collector. The JSON string is read under SETTINGS_KEY, and malformed JSON is logged
 * and emitted as null instead of ending the flow with an exception.
 */
package de.calrivex.appsettings.storage

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import timber.log.Timber

internal class SettingsCollector(private val collector: FlowCollector<CachedAppSettings?>) :
    FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(
            try {
                val json = value[SETTINGS_KEY]
                // Missing or empty stored settings map to null without decoding
                if (json.isNullOrEmpty()) null else Json.decodeFromString<CachedAppSettings?>(json)
            } catch (e: SerializationException) {
                Timber.e(e)
                null
            }
        )
    }
}
