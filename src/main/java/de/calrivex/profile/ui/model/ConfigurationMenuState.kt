/*
 * Pairs the profile's configuration view state with callbacks for saving edited configurable data
 * and exporting logs.
 */
package de.calrivex.profile.ui.model

import de.calrivex.configuration.domain.model.ConfigurableData
import de.calrivex.profile.ui.viewstate.ProfileViewState

data class ConfigurationMenuState(
    val configurationState: ProfileViewState.ConfigurationData,
    val onConfigurationSave: (ConfigurableData) -> Unit,
    val onExportLogs: () -> Unit
)
