/*
 * Turns the detected country stream into the location the app should use. Unsupported results are
 * first replaced by the default, and then builds other than staging may override the result with a
 * configured location.
 */
package de.calrivex.countrydetection.domain.usecase

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.countrydetection.domain.model.DEFAULT_LOCATION
import de.calrivex.countrydetection.source.CountryLocationSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class QueryCountryLocation(
    private val countryLocationSource: CountryLocationSource,
    private val configurationProvider: ConfigurationProvider
) : QueryUseCase<CountryLocation> {

    /**
     * Each emission passes through both maps in order, so a configured location replaces even a
     * defaulted value outside staging.
     */
    operator fun invoke(): Flow<CountryLocation> {
        return countryLocationSource.observeCountryLocation()
            // Unsupported countries fall back to the default location
            .map { location ->
                if (location == CountryLocation.UNSUPPORTED) {
                    DEFAULT_LOCATION
                } else {
                    location
                }
            }
            // Outside staging builds the configured location is used instead of the detected one
            .map { location ->
                if (!configurationProvider.isStagingBuild) {
                    // A null configured location keeps the detected or defaulted value, so
                    // detection still decides when nothing is configured.
                    configurationProvider.countryLocation ?: location
                } else {
                    location
                }
            }
    }
}
