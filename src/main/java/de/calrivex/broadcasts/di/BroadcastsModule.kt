/*
 * Registers the broadcasts API, source and use cases with Koin as singletons, each built from
 * constructor arguments that get() resolves by type when first requested.
 */
package de.calrivex.broadcasts.di

import de.calrivex.broadcasts.client.api.BroadcastsApi
import de.calrivex.broadcasts.client.api.BroadcastsApiImpl
import de.calrivex.broadcasts.domain.usecase.QueryBroadcasts
import de.calrivex.broadcasts.domain.usecase.QueryBroadcastsForTag
import de.calrivex.broadcasts.domain.usecase.QueryJoynMeBroadcasts
import de.calrivex.broadcasts.domain.usecase.RefreshBroadcasts
import de.calrivex.broadcasts.domain.usecase.RefreshJoynMeBroadcasts
import de.calrivex.broadcasts.source.BroadcastSource
import de.calrivex.broadcasts.source.BroadcastSourceImpl
import org.koin.dsl.module

/**
 * Binding to the BroadcastsApi and BroadcastSource interfaces means consumers asking for those
 * types receive these implementations, and later requests reuse the same instance.
 */
val broadcastsModule = module {

    // Api
    single<BroadcastsApi> { BroadcastsApiImpl(get(), get()) }

    // Source
    single<BroadcastSource> { BroadcastSourceImpl(get()) }

    // UseCases
    single { QueryBroadcasts(get(), get()) }
    single { QueryBroadcastsForTag(get(), get()) }
    single { QueryJoynMeBroadcasts(get(), get()) }
    single { RefreshBroadcasts(get()) }
    single { RefreshJoynMeBroadcasts(get()) }
}
