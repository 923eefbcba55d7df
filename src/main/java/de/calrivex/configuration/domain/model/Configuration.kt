/*
 * Defines a staging preset with debug flags on, a prod preset with them off, and a default
 * Configuration using staging, empty non-configurable data and a locked menu.
 */
package de.calrivex.configuration.domain.model

/**
 * Neither preset sets the country fields, so both keep the constructor defaults.
 */
val stagingConfigurableData = ConfigurableData(
    environment = Environment.STAGING,
    eveLogsEnabled = true,
    showDraftContent = true,
    etDebugEnabled = true,
    useDefaultEveConfigurationUrl = true,
    customEveConfigurationUrl = "https://int.sdk-config.example/sdk/config/config.v0.23.0.json"
)

val prodConfigurableData = ConfigurableData(
    environment = Environment.PROD,
    eveLogsEnabled = false,
    showDraftContent = false,
    etDebugEnabled = false,
    useDefaultEveConfigurationUrl = true,
    customEveConfigurationUrl = "https://sdk-config.example/sdk/config/config.v0.23.0.json"
)

val defaultConfiguration = Configuration(
    configurableData = stagingConfigurableData,
    nonConfigurableData = NonConfigurableData.EMPTY,
    isConfigurationMenuUnlocked = false,
)

data class Configuration(
    val configurableData: ConfigurableData,
    val nonConfigurableData: NonConfigurableData,
    val isConfigurationMenuUnlocked: Boolean
)
