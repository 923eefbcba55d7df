/*
 * Detects the country through the API and shares the result as a hot, replaying stream held in one
 * field.
 */
package de.calrivex.countrydetection.source

import de.calrivex.core.utils.exponentialRetry
import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.countrydetection.client.api.CountryDetectionApi
import de.calrivex.countrydetection.domain.model.CountryLocation
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow

class CountryLocationSourceImpl(private val countryDetectionApi: CountryDetectionApi) : CountryLocationSource {

    private val countryLocationFlow = flow {
        val countryCode = countryDetectionApi.getCountryLocation().countryCode
        val location =
            CountryLocation.entries.find { it.getCountryCode() == countryCode } ?: CountryLocation.UNSUPPORTED
        emit(location)
    }
        .exponentialRetry(
            value = CountryLocation.UNSUPPORTED
        )
        .shareReplayLatest(SharingStarted.Eagerly, replay = 2)

    override fun observeCountryLocation(): SharedFlow<CountryLocation> = countryLocationFlow
}
