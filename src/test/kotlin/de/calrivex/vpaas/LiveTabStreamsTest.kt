package de.calrivex.vpaas

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import de.calrivex.application.LaunchedApp
import de.calrivex.core.viewstate.Async
import de.calrivex.home.ui.components.lane.LaneItems
import de.calrivex.user.domain.model.User
import de.calrivex.user.domain.model.UserSettings
import de.calrivex.user.domain.usecase.QueryIsUserUnderaged
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.user.source.UserSource
import de.calrivex.vpaas.ui.VPaasHolderViewModel
import de.calrivex.vpaas.ui.VPaasHolderViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.appapi.AppApiServer

/**
 * The LIVE tab's streams: the live tab's view model (as the VPaas module builds it) shows the
 * community's live broadcasts from the app's API (stand-in), most watched first, only those of the
 * app's own network, and to an underaged user only the brand-safe ones.
 */
@RunWith(RobolectricTestRunner::class)
class LiveTabStreamsTest {

    /**
     * The signed-in user, as the user part's source reports it: handed in, so that the test can
     * turn the user 17 while the view model runs (the app's source takes the birth date from the
     * session).
     */
    private val user = MutableStateFlow(User(null, null, "Kim", "kim@example.org", null, LocalDate(1990, 5, 17), null, null))

    private val users = object : UserSource {
        override fun observeLastUpdate(): Flow<Long> = emptyFlow()
        override fun refresh() = Unit
        override fun observeExpiry(): Flow<Long> = emptyFlow()
        override suspend fun updateSettings(userId: String, settings: UserSettings) = Unit
        override fun sessionEvents(): SharedFlow<User> = user
    }

    private fun liveTabViewModel(): VPaasHolderViewModel {
        // the app's modules, but for the signed-in user's source
        loadKoinModules(module {
            single { QueryIsUserUnderaged(QueryUser(users), get()) }
        })
        val koin = GlobalContext.get()
        // as the VPaas module's factory builds it
        return VPaasHolderViewModel(
            bgDispatcher = koin.get(named("BACKGROUND_DISPATCHER")),
            queryLiveInteractionData = koin.get(),
            queryLiveLegalData = koin.get(),
            queryLivestreamsEntrance = koin.get(),
            queryJoynMeBroadcasts = koin.get(),
            queryIsUserUnderaged = koin.get(),
            liveLegalRepository = koin.get(),
            bottomNavActionPublisher = koin.get(),
            videoPlayerInfoPublisher = koin.get(),
            mediaPlayerScopeHolder = koin.get(),
            liveInteractionBarViewStateMapper = koin.get(),
            queryNetworkConnectivityStatus = koin.get(),
            swipeRefreshStatePublisher = koin.get(),
            refreshJoynMeBroadcasts = koin.get(),
        )
    }

    /** The streams that the view model shows now. */
    private fun VPaasHolderViewModel.streamers() =
        (stateFlowOf(VPaasHolderViewState.Streamers::class).replayCache.lastOrNull()?.data as? Async.Success<LaneItems.Streamers>)
            ?.value?.items.orEmpty()

    /** Lets the app work (main looper and network) until the names shown match, and returns them. */
    private fun VPaasHolderViewModel.streamerNames(matching: (List<String>) -> Boolean): List<String> {
        LaunchedApp.settleUntil { matching(streamers().map { it.name }) }
        return streamers().map { it.name }
    }

    /** The device has an internet connection, and says so to the app's network callbacks. */
    private fun online() {
        val connectivity = LaunchedApp.application.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    private fun broadcast(id: String, name: String, viewers: Int, brandSafe: Boolean = false, sameNetwork: Boolean = true) =
        AppApiServer.Broadcast(id, name, null, viewers, emptyMap(), if (brandSafe) listOf("brandSafe") else emptyList(), sameNetwork)

    @Test
    fun liveTabShowsTheNetworksLiveStreamsMostWatchedFirst() {
        AppApiServer().pointTheAppHere().use { api ->
            api.addBroadcast(broadcast("b1", "Ana", 3, brandSafe = true))
            api.addBroadcast(broadcast("b2", "Ben", 40))
            api.addBroadcast(broadcast("b3", "Elsewhere", 90, sameNetwork = false))
            val viewModel = liveTabViewModel()

            assertEquals(listOf("Ben", "Ana"), viewModel.streamerNames { it.isNotEmpty() })
            val streamer = viewModel.streamers().first()
            assertEquals(40, streamer.viewersCount)
            assertEquals("b2", streamer.id)

            // a stream that starts shows after a pull to refresh (on a device with internet)
            online()
            api.addBroadcast(broadcast("b4", "Cy", 12))
            viewModel.refreshStreams()
            assertEquals(listOf("Ben", "Cy", "Ana"), viewModel.streamerNames { it.size == 3 })

            // a user who turns out to be 17 sees only the brand-safe stream
            user.value = user.value.copy(birthDate = LocalDate(java.time.LocalDate.now().year - 17, 1, 1))
            assertEquals(listOf("Ana"), viewModel.streamerNames { it == listOf("Ana") })
        }
    }
}
