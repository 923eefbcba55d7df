/*
 * Registers the home screen's dependencies with Koin: a view-model factory that builds
 * HomeViewModel from use cases, publishers, a repository and mappers taken from the container,
 * plus a shared HomeViewStateMapper. The view model's mapper argument comes from the single
 * definition below. Each get call looks up its type when the definition runs, so every requested
 * type must be registered in some loaded module or resolution fails at that point.
 */
package de.calrivex.home.di

import de.calrivex.appsettings.domain.usecase.QueryAppSettings
import de.calrivex.appsettings.domain.usecase.SaveAppSettings
import de.calrivex.broadcasts.domain.usecase.QueryBroadcasts
import de.calrivex.broadcasts.domain.usecase.QueryBroadcastsForTag
import de.calrivex.broadcasts.domain.usecase.RefreshBroadcasts
import de.calrivex.character.mapper.CharacterPreviewMapper
import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.publisher.SwipeRefreshStatePublisher
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.home.ui.HomeViewModel
import de.calrivex.home.ui.mapper.HomeViewStateMapper
import de.calrivex.home.ui.mapper.HomeViewStateMapperImpl
import de.calrivex.interactions.ui.mapper.InteractionPreviewViewStateMapper
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import de.calrivex.livelegaloverlay.usecase.QueryLiveLegalData
import de.calrivex.permissions.domain.usecase.PermissionRequested
import de.calrivex.permissions.domain.usecase.QueryWasPermissionRequested
import de.calrivex.showdetails.source.ShowNavigationErrorPublisher
import de.calrivex.shows.domain.useCase.QueryShowsForIds
import de.calrivex.shows.domain.useCase.RefreshShowsForIds
import de.calrivex.tags.domain.QueryTagsMap
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.RefreshUIComponentsForScreen
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.usersession.bottomsheet.BottomNavTabPublisher
import de.calrivex.usersession.source.RefreshScreenPublisher
import de.calrivex.videoapps.mapper.VideoAppsMapper
import de.calrivex.videoapps.usecase.RequestVideoAppsDialog
import de.calrivex.votings.domain.useCase.QueryMetadataForContext
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

@JvmField
public val homeModule: Module = module {
  // viewModel registers a factory, so each owner that asks for a HomeViewModel gets its own
  // instance rather than an app-wide one.
  viewModel {
    // Arguments are positional and are checked against the constructor's parameter types. The
    // dispatcher is resolved by the qualifier "BACKGROUND_DISPATCHER", so a CoroutineDispatcher
    // registered without that name does not match.
    HomeViewModel(
      get<CoroutineDispatcher>(named("BACKGROUND_DISPATCHER")),
      get<QueryWasPermissionRequested>(),
      get<QueryAppSettings>(),
      get<QueryCountryLocation>(),
      get<QueryUIComponentsForScreen>(),
      get<QueryUser>(),
      get<QueryNetworkConnectivityStatus>(),
      get<QueryInteractionPreviewData>(),
      get<QueryBroadcastsForTag>(),
      get<QueryBroadcasts>(),
      get<QueryTagsMap>(),
      get<QueryLiveInteractionData>(),
      get<QueryLiveLegalData>(),
      get<QueryMetadataForContext>(),
      get<QueryShowsForIds>(),
      get<RefreshShowsForIds>(),
      get<SaveAppSettings>(),
      get<RefreshUIComponentsForScreen>(),
      get<RefreshBroadcasts>(),
      get<PermissionRequested>(),
      get<RequestVideoAppsDialog>(),
      get<SwipeRefreshStatePublisher>(),
      get<BottomNavTabPublisher>(),
      get<RefreshScreenPublisher>(),
      get<ShowNavigationErrorPublisher>(),
      get<LiveLegalRepository>(),
      get<HomeViewStateMapper>(),
      get<VideoAppsMapper>(),
      get<LiveInteractionBarViewStateMapper>(),
    )
  }
  // Bound to the interface type, so get<HomeViewStateMapper>() finds it. One instance per
  // container is shared by every HomeViewModel, and its three mappers are resolved once, when it
  // is first created.
  single<HomeViewStateMapper> {
    HomeViewStateMapperImpl(
      get<InteractionPreviewViewStateMapper>(),
      get<CharacterPreviewMapper>(),
      get<VideoAppsMapper>(),
    )
  }
}
