package de.calrivex.home

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import de.calrivex.application.LaunchedApp
import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.broadcasts.di.broadcastsModule
import de.renmezo.mira_core.MiraClient
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import java.util.Base64
import de.calrivex.broadcasts.domain.model.Tag
import de.calrivex.character.mapper.CharacterPreviewMapper
import de.calrivex.character.mapper.CharacterPreviewMapperImpl
import de.calrivex.database.CalriVexDatabase
import de.calrivex.user.domain.usecase.QueryUserId
import de.calrivex.user.local.dao.UserDao
import de.calrivex.core.viewstate.Async
import de.calrivex.home.di.homeModule
import de.calrivex.showdetails.di.showDetailsModule
import de.calrivex.home.ui.HomeViewModel
import de.calrivex.home.ui.HomeViewState
import de.calrivex.interactions.ui.mapper.InteractionPreviewViewStateMapper
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.usecase.InteractionPreviewData
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.liveInteractionBar.di.liveInteractionBarModule
import de.calrivex.livelegaloverlay.di.liveLegalOverlayModule
import de.calrivex.showdetails.source.ShowNavigationErrorPublisher
import de.calrivex.showdetails.source.ShowNavigationErrorPublisherImpl
import de.calrivex.shows.di.showsModule
import de.calrivex.tags.domain.QueryTagsMap
import de.calrivex.tags.source.TagsSource
import de.calrivex.uibuilder.di.uiBuilderModule
import de.calrivex.user.domain.model.User
import de.calrivex.user.domain.model.UserSettings
import de.calrivex.user.domain.usecase.QueryIsUserUnderaged
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.user.source.UserSource
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.VotingWithContext
import de.calrivex.votings.domain.useCase.QueryActiveVotingsForContext
import de.calrivex.votings.domain.useCase.QueryLiveVoting
import de.calrivex.votings.domain.useCase.QueryMetadataForContext
import de.calrivex.votings.source.VotingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.appapi.AppApiServer

/**
 * The HOME tab's screen state as the app builds it: the shows of the ui builder's home screen
 * (with the lanes endpoint's data) and the streamer lanes with the live broadcasts of their tags,
 * from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @Test
    fun homeListsTheShowsAndTheStreamerLanes() = runBlocking {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.putShow("s2", "Late Quiz")
            api.setComponents("live-home", "main", listOf(
                api.showComponent("s1", "Morning Show"),
                api.showComponent("s2", "Late Quiz"),
                api.streamsLaneComponent("lane1", "Gaming Streams", listOf("t1")),
            ))
            api.addBroadcast(AppApiServer.Broadcast("b1", "Anna", null, 40, mapOf("t1" to "Gaming"), emptyList(), false))
            api.addBroadcast(AppApiServer.Broadcast("b2", "Ben", null, 12, mapOf("t2" to "Music"), emptyList(), false))
            loadKoinModules(listOf(showsModule, uiBuilderModule, broadcastsModule, liveInteractionBarModule,
                liveLegalOverlayModule, showDetailsModule, homeModule, PartsNotYetIn.bindings))

            PartsNotYetIn.online()
            PartsNotYetIn.signIn()
            val viewModel = GlobalContext.get().get<HomeViewModel>()

            withTimeout(20_000) {
                val shows = viewModel.stateFlowOf(HomeViewState.Shows::class)
                    .first { it.value is Async.Success }.value as Async.Success
                assertEquals(listOf("Morning Show", "Late Quiz"), shows.value.shows.map { it.displayName })
                assertEquals(listOf(1, 2), shows.value.shows.map { it.itemPosition })

                val lanes = viewModel.stateFlowOf(HomeViewState.StreamerLanes::class)
                    .first { it.lanes is Async.Success }.lanes as Async.Success
                val lane = lanes.value.single()
                assertEquals("Gaming Streams", lane.title)
                assertEquals(listOf("Anna"), lane.streamers.items.map { it.name })
                assertEquals(listOf("Gaming"), lane.tags.map { it.text })
            }
        }
    }
}
