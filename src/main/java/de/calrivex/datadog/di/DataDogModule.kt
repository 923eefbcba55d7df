/*
 * Koin module supplying one shared DataDogWrapper built from the app context and configuration.
 */
package de.calrivex.datadog.di

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.datadog.DataDogWrapper
import de.calrivex.datadog.DataDogWrapperImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val dataDogModule = module {
    // Created once, on first request; needs a ConfigurationProvider declared in another loaded
    // module.
    single<DataDogWrapper> {
        DataDogWrapperImpl(
            androidContext(),
            get<ConfigurationProvider>()
        )
    }
}
