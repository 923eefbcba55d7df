/*
 * Builds the full Configuration by joining the provider's editable data, the non-configurable data
 * and the menu-unlocked flag into one flow. Each emission pairs the latest value of all three
 * sources.
 */
package de.calrivex.configuration.domain.usecase

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.domain.model.Configuration
import de.calrivex.core.useCase.QueryUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class QueryConfiguration(
    private val configurationProvider: ConfigurationProvider,
    private val queryNonConfigurableData: QueryNonConfigurableData
) : QueryUseCase<Configuration> {
    operator fun invoke(): Flow<Configuration> {
        // combine emits nothing until every one of the three flows has emitted once, then re-emits
        // whenever any of them changes.
        return combine(
            configurationProvider.configurationUpdates,
            queryNonConfigurableData(),
            configurationProvider.observeMenuUnlocked()
        ) { t1, t2, t3 ->
            Configuration(
                configurableData = t1,
                nonConfigurableData = t2,
                isConfigurationMenuUnlocked = t3
            )
        }
    }
}
