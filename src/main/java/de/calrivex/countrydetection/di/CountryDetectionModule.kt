/*
 * Wires the country detection chain in Koin. The API wraps an HttpClient, the source wraps the
 * API, and QueryCountryLocation combines the source with a configuration provider.
 */
package de.calrivex.countrydetection.di

import de.calrivex.countrydetection.client.api.CountryDetectionApi
import de.calrivex.countrydetection.client.api.CountryDetectionApiImpl
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.countrydetection.source.CountryLocationSource
import de.calrivex.countrydetection.source.CountryLocationSourceImpl
import org.koin.dsl.module

val countryDetectionModule = module {
    single<CountryDetectionApi> {
        CountryDetectionApiImpl(
            client = get(),
        )
    }

    single<CountryLocationSource> {
        CountryLocationSourceImpl(
            countryDetectionApi = get(),
        )
    }

    // Each single is built once and then shared. The configuration provider, like HttpClient, is
    // not defined here, so another loaded module must supply it.
    single {
        QueryCountryLocation(
            countryLocationSource = get(),
            configurationProvider = get(),
        )
    }
}
