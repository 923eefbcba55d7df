/*
 * Registers the settings stack with Koin as shared singletons, wiring storage into the source and
 * the source into both use cases.
 */
package de.calrivex.appsettings.di

import de.calrivex.appsettings.domain.usecase.QueryAppSettings
import de.calrivex.appsettings.domain.usecase.SaveAppSettings
import de.calrivex.appsettings.source.AppSettingsSource
import de.calrivex.appsettings.source.AppSettingsSourceImpl
import de.calrivex.appsettings.storage.AppSettingsStorage
import de.calrivex.appsettings.storage.AppSettingsStorageImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val appSettingsModule = module {
    single<AppSettingsStorage> {
        AppSettingsStorageImpl(androidApplication())
    }

    single<AppSettingsSource> {
        // This get() resolves the AppSettingsStorage single above, and the use cases' get() calls
        // resolve this source.
        AppSettingsSourceImpl(get())
    }

    single {
        QueryAppSettings(get())
    }

    single {
        SaveAppSettings(get())
    }
}
