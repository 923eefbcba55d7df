/*
 * Koin module that registers the live legal overlay pieces as singletons. The HTTP API feeds the
 * remote source, and the repository combines that source with a user-id query and a local source.
 * The compliance DAO is taken from the app database.
 */
package de.calrivex.livelegaloverlay.di

import de.calrivex.database.CalriVexDatabase
import de.calrivex.livelegaloverlay.api.LiveLegalApi
import de.calrivex.livelegaloverlay.api.LiveLegalApiImpl
import de.calrivex.livelegaloverlay.local.dao.LiveLegalComplianceDao
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import de.calrivex.livelegaloverlay.repository.LiveLegalRepositoryImpl
import de.calrivex.livelegaloverlay.source.LiveLegalSource
import de.calrivex.livelegaloverlay.source.LiveLegalSourceImpl
import de.calrivex.livelegaloverlay.source.LocalLiveLegalSource
import de.calrivex.livelegaloverlay.source.LocalLiveLegalSourceImpl
import de.calrivex.livelegaloverlay.usecase.QueryLiveLegalData
import de.calrivex.user.domain.usecase.QueryUserId
import org.koin.dsl.module

val liveLegalOverlayModule = module {
    single<LiveLegalApi> {
        LiveLegalApiImpl(client = get(), configurationProvider = get())
    }

    single<LiveLegalSource> {
        LiveLegalSourceImpl(api = get())
    }

    // The bare get() calls are resolved from the constructor's parameter types.
    single<QueryLiveLegalData> {
        QueryLiveLegalData(get(), get())
    }

    single<LocalLiveLegalSource> {
        LocalLiveLegalSourceImpl(get(), get())
    }

    single<LiveLegalRepository> {
        // Dependencies are resolved in this order, then passed in constructor order
        val source: LiveLegalSource = get()
        val queryUserId: QueryUserId = get()
        val localSource: LocalLiveLegalSource = get()
        // The arguments follow the constructor's order, not the order in which they were resolved.
        LiveLegalRepositoryImpl(queryUserId, localSource, source)
    }

    // Resolution fails at runtime unless a loaded module provides CalriVexDatabase.
    single<LiveLegalComplianceDao> { get<CalriVexDatabase>().getLiveLegalComplianceDao() }
}
