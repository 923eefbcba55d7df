/*
 * Declares the contract for app configuration: suspend calls load and save ConfigurableData,
 * configurationUpdates publishes changes as a SharedFlow, and the other members expose fixed
 * String values or Flow<Boolean> switches that may change while observed.
 */
package de.calrivex.configuration

import de.calrivex.configuration.domain.model.ConfigurableData
import de.calrivex.countrydetection.domain.model.CountryLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

interface ConfigurationProvider {
    suspend fun loadConfiguration()

    suspend fun saveConfiguration(configurableData: ConfigurableData)

    /**
     * A SharedFlow can have several collectors at once, each receiving the same emissions.
     */
    val configurationUpdates: SharedFlow<ConfigurableData>

    val apiBaseUrl: String
    val streamUrl: String
    val region: String
    val language: String
    val clientId: String
    val isStagingBuild: Boolean
    val areEtLogsEnabled: Flow<Boolean>
    val areEveLogsEnabled: Flow<Boolean>
    val showStagingIndicator: Flow<Boolean>
    val draftContent: String
    val showDraftContent: Flow<Boolean>

    val privacyUrl: String
    val imprintUrl: String
    val termsUrl: String
    val supportEmail: String
    val analyticsKey: String
    val splashImageUrl: String
    val logoUrl: String

    val appVersion: String
    val environmentName: String

    /**
     * Nullable, so callers must handle having no location.
     */
    val countryLocation: CountryLocation?

    fun resetConfiguration()

    fun observeMenuUnlocked(): Flow<Boolean>

    fun clearCache()
}
