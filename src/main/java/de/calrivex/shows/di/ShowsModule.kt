/*
 * Registers the show feature's API client, source, mapper and use cases as Koin singletons. Each
 * is built lazily on first request, so declaration order does not matter here.
 */
package de.calrivex.shows.di

import de.calrivex.core.utils.date.DateUtils
import de.calrivex.shows.client.api.ShowsApi
import de.calrivex.shows.client.api.ShowsApiImpl
import de.calrivex.shows.client.mapper.ApiShowMapper
import de.calrivex.shows.client.mapper.ApiShowMapperImpl
import de.calrivex.shows.domain.useCase.QueryIsShowLive
import de.calrivex.shows.domain.useCase.QueryShowData
import de.calrivex.shows.domain.useCase.QueryShowsForIds
import de.calrivex.shows.domain.useCase.RefreshShowsForIds
import de.calrivex.shows.source.ShowSource
import de.calrivex.shows.source.ShowSourceImpl
import org.koin.dsl.module

val showsModule = module {

    // Each get() resolves the constructor parameter's type from any loaded module.
    single<ShowsApi> { ShowsApiImpl(get(), get()) }

    single<ShowSource> { ShowSourceImpl(get(), get()) }

    single<ApiShowMapper> { ApiShowMapperImpl(get()) }

    // Requesting the ShowSource interface hands all three use cases the same ShowSourceImpl
    // instance.
    single { QueryShowData(get<ShowSource>()) }

    single { QueryShowsForIds(get<ShowSource>()) }

    single { RefreshShowsForIds(get<ShowSource>()) }

    // Resolution fails at first use if no DateUtils binding is loaded.
    single { QueryIsShowLive(get<DateUtils>()) }

}
