/*
 * Invoking this use case only asks the provider to load its configuration, suspending until that
 * call returns.
 */
package de.calrivex.configuration.domain.usecase

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.useCase.CommandUseCase

class SetConfigurationMenuUnlocked (
    private val configurationProvider: ConfigurationProvider
): CommandUseCase {

    suspend operator fun invoke() {
        configurationProvider.loadConfiguration()
    }
}
