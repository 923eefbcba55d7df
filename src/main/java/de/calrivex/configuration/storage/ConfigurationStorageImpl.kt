/*
 * Persists the configuration as a JSON string and a menu unlock flag in a Preferences DataStore.
 * Reads return flow wrappers around the DataStore's data stream, and their collectors look up the
 * companion keys. Writes go through edit transactions.
 */
package de.calrivex.configuration.storage

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import de.calrivex.configuration.domain.model.ConfigurableData

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ConfigurationStorageImpl(
    private val context: Context,
) : ConfigurationStorage {
    /**
     * The delegate creates the DataStore lazily on first access through this context.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "configuration_preferences",
    )

    override fun isConfigurationMenuUnlocked(): MenuUnlockedFlow {
        val dataStoreFlow = context.dataStore.data
        return MenuUnlockedFlow(dataStoreFlow)
    }

    /**
     * One-way switch: no method here sets the flag back to false.
     */
    override suspend fun setConfigurationMenuUnlocked() {
        context.dataStore.edit { preferences ->
            preferences[configurationUnlockedKey] = true
        }
    }

    override suspend fun saveConfiguration(data: ConfigurableData) {
        // Replaces the whole stored JSON string, with no merge against the previous configuration.
        context.dataStore.edit { preferencesStore ->
            val jsonData = Json.encodeToString(data)
            preferencesStore[configurationKey] = jsonData
        }
    }

    override fun getConfiguration(): ConfigurationFlow {
        val dataStoreFlow = context.dataStore.data
        return ConfigurationFlow(dataStoreFlow)
    }

    /**
     * Shared with the flow collectors, which read these keys from every snapshot.
     */
    companion object {
        val configurationKey = stringPreferencesKey("configuration")
        val configurationUnlockedKey = booleanPreferencesKey("configuration_menu_unlocked")
    }
}
