/*
 * Contract for reading and writing the configuration and the menu unlock flag.
 */
package de.calrivex.configuration.storage

import de.calrivex.configuration.domain.model.ConfigurableData

interface ConfigurationStorage {
    fun isConfigurationMenuUnlocked(): MenuUnlockedFlow

    suspend fun setConfigurationMenuUnlocked()

    suspend fun saveConfiguration(data: ConfigurableData)

    fun getConfiguration(): ConfigurationFlow
}
