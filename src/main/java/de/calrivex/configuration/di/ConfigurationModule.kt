/*
 * Registers the configuration feature's dependencies with Koin, each as one shared instance built
 * on first request. The provider, storage, logs helper and process manager are bound to their
 * interfaces, and every use case asking for ConfigurationProvider receives that same singleton, so
 * all of them see one configuration state.
 */
package de.calrivex.configuration.di

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.ConfigurationProviderImpl
import de.calrivex.configuration.domain.usecase.QueryConfiguration
import de.calrivex.configuration.domain.usecase.QueryNonConfigurableData
import de.calrivex.configuration.domain.usecase.SaveConfiguration
import de.calrivex.configuration.domain.usecase.SetConfigurationMenuUnlocked
import de.calrivex.configuration.process.ProcessManager
import de.calrivex.configuration.process.ProcessManagerImpl
import de.calrivex.configuration.storage.ConfigurationStorage
import de.calrivex.configuration.storage.ConfigurationStorageImpl
import de.calrivex.configuration.utils.LogsUtils
import de.calrivex.configuration.utils.LogsUtilsImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val configurationModule =
    module {
        // androidContext() throws unless Koin was started with an Android context, so this module
        // needs that start-up step.
        single<ConfigurationStorage> {
            ConfigurationStorageImpl(
                context = androidContext(),
            )
        }

        // countryLocationSource is not declared in this module; Koin must find it in another
        // loaded module or fail when the provider is first requested.
        single<ConfigurationProvider> {
            ConfigurationProviderImpl(
                configurationStorage = get(),
                countryLocationSource = get(),
            )
        }

        single {
            QueryConfiguration(
                configurationProvider = get(),
                queryNonConfigurableData = get(),
            )
        }

        single {
            SaveConfiguration(
                configurationProvider = get(),
                logOut = get(),
                processManager = get(),
                authorizationSource = get(),
            )
        }

        single {
            SetConfigurationMenuUnlocked(
                configurationProvider = get(),
            )
        }

        single<LogsUtils> {
            LogsUtilsImpl()
        }

        single<ProcessManager> { ProcessManagerImpl(androidContext()) }

        // Declared after QueryConfiguration, which needs it; Koin resolves by type at request
        // time, so order within the module does not matter.
        single {
            QueryNonConfigurableData(
                countryLocationSource = get(),
                queryUserAuthToken = get(),
                firebaseTokenSource = get(),
                configurationProvider = get(),
            )
        }
    }
