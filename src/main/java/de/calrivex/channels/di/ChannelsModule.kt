/*
 * Registers a Koin module that builds ChannelsViewModel and resolves each constructor argument
 * from the container; because it is a factory, every request gets a new view model instance.
 */
package de.calrivex.channels.di

import de.calrivex.channels.ui.ChannelsViewModel
import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.publisher.SwipeRefreshStatePublisher
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.shows.domain.useCase.QueryShowsForIds
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.RefreshUIComponentsForScreen
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module

val channelsModule =
    module {
        factory {
            // The arguments are positional, so their order must match the ChannelsViewModel
            // constructor, and the dispatcher is looked up by its BACKGROUND_DISPATCHER qualifier,
            // so a binding with that name must exist.
            ChannelsViewModel(
                get<CoroutineDispatcher>(qualifier = named("BACKGROUND_DISPATCHER")),
                get<QueryUIComponentsForScreen>(),
                get<QueryShowsForIds>(),
                get<QueryLiveInteractionData>(),
                get<QueryNetworkConnectivityStatus>(),
                get<RefreshUIComponentsForScreen>(),
                get<SwipeRefreshStatePublisher>(),
                get<LiveInteractionBarViewStateMapper>(),
            )
        }
    }
