/*
 * Koin wiring for theme lookup: the API client and configuration feed ThemeApiImpl, which feeds
 * the source, which feeds the QueryDesignTheme use case, each held as a single instance.
 */
package de.calrivex.rubik.di

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.rubik.api.ThemeApi
import de.calrivex.rubik.api.ThemeApiImpl
import de.calrivex.rubik.source.ThemeSource
import de.calrivex.rubik.source.ThemeSourceImpl
import de.calrivex.rubik.usecase.QueryDesignTheme
import io.ktor.client.HttpClient
import org.koin.dsl.module

val rubikModule = module {
    single<ThemeApi> { ThemeApiImpl(get<HttpClient>(), get<ConfigurationProvider>()) }
    single<ThemeSource> { ThemeSourceImpl(get<ThemeApi>()) }
    single { QueryDesignTheme(get<ThemeSource>()) }
}
