/*
 * Adapts the raw Preferences flow into a flow of decoded settings by wrapping each downstream
 * collector in a SettingsCollector, so decoding runs once per upstream emission.
 */
package de.calrivex.appsettings.storage

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingsFlow internal constructor(private val upstream: Flow<Preferences>) :
    Flow<CachedAppSettings?> {
    override suspend fun collect(collector: FlowCollector<CachedAppSettings?>) {
        upstream.collect(SettingsCollector(collector))
    }
}
