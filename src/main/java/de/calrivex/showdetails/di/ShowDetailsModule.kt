/*
 * Declares the Koin wiring for the show-details screen: a view model built per request, plus a
 * view-state mapper and a navigation-error publisher kept as singletons. The view model takes two
 * runtime parameters and resolves every other dependency from the container, so one shared mapper
 * and publisher instance is injected into each view model created here.
 */
package de.calrivex.showdetails.di

import de.calrivex.showdetails.mapper.ShowDetailsViewStateMapper
import de.calrivex.showdetails.mapper.ShowDetailsViewStateMapperImpl
import de.calrivex.showdetails.source.ShowNavigationErrorPublisher
import de.calrivex.showdetails.source.ShowNavigationErrorPublisherImpl
import de.calrivex.showdetails.ui.ShowDetailsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * This module must be loaded together with the modules defining the named dispatcher and scope and
 * each injected use case, or resolution fails when the view model is first requested.
 */
val showDetailsModule = module {
    // Callers must pass showId then interactionId via parametersOf, in this order. Both are non-null
    // Strings. The named qualifiers must match the names under which the dispatcher and scope are
    // defined.
    viewModel { (showId: String, interactionId: String?) ->
        ShowDetailsViewModel(
            dispatcher = get(named("BACKGROUND_DISPATCHER")),
            showId = showId,
            interactionId = interactionId,
            applicationScope = get(named("APPLICATION_SCOPE")),
            scopeHolder = get(),
            queryShowData = get(),
            queryInteractionPreviewData = get(),
            queryUIComponentsForScreen = get(),
            querySectionUIComponentsForScreen = get(),
            queryIsShowLive = get(),
            queryCountryLocation = get(),
            queryUser = get(),
            queryBroadcastsForTag = get(),
            queryTagsMap = get(),
            queryMetadataForContext = get(),
            requestVideoAppsDialog = get(),
            queryFaqContent = get(),
            videoPlayerInfoPublisher = get(),
            showNavigationErrorPublisher = get(),
            viewStateMapper = get(),
            queryLiveInteractionData = get(),
            characterPreviewMapper = get(),
            videoAppsMapper = get(),
            queryLiveLegalData = get(),
            liveLegalRepository = get(),
            liveInteractionBarViewStateMapper = get()
        )
    }
    // Bound to the interface type, so consumers ask for ShowDetailsViewStateMapper and never the
    // implementation.
    single<ShowDetailsViewStateMapper> {
        ShowDetailsViewStateMapperImpl(
            interactionPreviewViewStateMapper = get(),
        )
    }
    // Every consumer resolving this interface shares one publisher instance.
    single<ShowNavigationErrorPublisher> { ShowNavigationErrorPublisherImpl() }
}
