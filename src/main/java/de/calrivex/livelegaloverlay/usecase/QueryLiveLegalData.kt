/*
 * Supplies legal data that follows the detected country: each country from the location query
 * switches to the repository's stream for that country.
 */
package de.calrivex.livelegaloverlay.usecase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.livelegaloverlay.model.LiveLegalData
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

class QueryLiveLegalData(
    private val liveLegalRepository: LiveLegalRepository,
    private val queryCountryLocation: QueryCountryLocation,
) : QueryUseCase<LiveLegalData> {
    operator fun invoke(): Flow<LiveLegalData> {
        // transformLatest cancels the previous country's repository stream when a new country
        // arrives, so emissions for an outdated country stop.
        return queryCountryLocation().transformLatest { country ->
            emitAll(
                liveLegalRepository.observeLiveLegalData(country),
            )
        }
    }
}
