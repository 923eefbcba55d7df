/*
 * Registers the live interaction bar's query use case and view-state mapper as Koin singletons.
 */
package de.calrivex.liveInteractionBar.di

import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapperImpl
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import org.koin.dsl.module

val liveInteractionBarModule = module {
    single {
        // Koin resolves each get() by the type of the constructor parameter when the single is
        // first created.
        QueryLiveInteractionData(
            get(),
            get(),
            get()
        )
    }

    single<LiveInteractionBarViewStateMapper> {
        LiveInteractionBarViewStateMapperImpl()
    }
}
