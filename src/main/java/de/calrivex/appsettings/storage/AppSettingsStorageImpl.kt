/*
 * Persists settings as one JSON string under a single key in a Preferences DataStore and exposes
 * that store's data stream as a SettingsFlow.
 */
package de.calrivex.appsettings.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * SettingsCollector reads this same entry, so the key must match on both sides.
 */
internal val SETTINGS_KEY = stringPreferencesKey("settings")

class AppSettingsStorageImpl(
    private val context: Context
) : AppSettingsStorage {

    private val Context.dataStore by preferencesDataStore(name = "settings_preferences")

    override val settings: SettingsFlow
        get() = SettingsFlow(context.dataStore.data)

    override suspend fun saveSettings(
        settings: CachedAppSettings
    ) {
        // Each save replaces the whole stored JSON value rather than merging fields.
        context.dataStore.edit { preferences ->
            preferences[SETTINGS_KEY] = Json.encodeToString(settings)
        }
    }
}
