/*
 * Declares a Koin module that registers the interaction view-state mappers and the preview data
 * use case as singletons. The preview mapper is built from the indicator mapper singleton, so both
 * share one indicator instance.
 */
package de.calrivex.interactions.di

import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.interactions.ui.mapper.InteractionIndicatorViewStateMapper
import de.calrivex.interactions.ui.mapper.InteractionIndicatorViewStateMapperImpl
import de.calrivex.interactions.ui.mapper.InteractionPreviewViewStateMapper
import de.calrivex.interactions.ui.mapper.InteractionPreviewViewStateMapperImpl
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.shows.domain.useCase.QueryIsShowLive
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.votings.domain.useCase.QueryActiveVotingsForContext
import org.koin.dsl.module

val interactionsModule = module {
    single<InteractionIndicatorViewStateMapper> {
        InteractionIndicatorViewStateMapperImpl()
    }
    // Needs the indicator mapper bound above; Koin creates this singleton on first request, not
    // when the module loads.
    single<InteractionPreviewViewStateMapper> {
        InteractionPreviewViewStateMapperImpl(
            get<InteractionIndicatorViewStateMapper>(),
        )
    }
    // Bound by its concrete class; its four query dependencies are not defined here, so modules
    // providing them must be loaded too, or resolution fails at first injection.
    single {
        QueryInteractionPreviewData(
            queryIsShowLive = get<QueryIsShowLive>(),
            queryActiveVotingsForContext = get<QueryActiveVotingsForContext>(),
            queryNetworkConnectivityStatus = get<QueryNetworkConnectivityStatus>(),
            queryUIComponentsForScreen = get<QueryUIComponentsForScreen>()
        )
    }
}
