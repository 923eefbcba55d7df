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
 * What the home tests need of parts that are not yet in the build, and the device and session
 * they run in.
 */
object PartsNotYetIn {
    /** The device has a validated internet connection (Robolectric's network reports none by default). */
    fun online() {
        val connectivity = LaunchedApp.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    /** The app's session client, signed in at the SSO stand-in (votings are asked with the user's token). */
    fun signIn() {
        val sso = MiraSsoStandInServer("live-app")
        GlobalContext.get().get<MiraWrapper>()
        MiraClient.setup(LaunchedApp.application, sso.baseUrl, "live-app")
        val enc = Base64.getUrlEncoder().withoutPadding()
        val claims = """{"sub":"u-1","nickname":"eva","email":"eva@example.org","birthdate":"1990-01-01"}"""
        MiraClient.login(enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            enc.encodeToString(claims.toByteArray()) + ".sig", "refresh").blockingGet()
    }

    /** Bindings of parts not yet in the build: the signed-in user (account), votings (interactions), tags (live library). */
    val bindings = module {
        val noVotings = object : VotingSource {
            override fun getActiveVotings(votingContext: String, authToken: String, entryPoint: String?, interactionBackgroundColors: List<String>): Flow<List<Voting>> = flowOf(emptyList())
            override fun observeMetadata(votingContext: String, authToken: String): Flow<List<VotingMetadata>> = flowOf(emptyList())
            override fun getAllActiveVotings(): Flow<List<VotingWithContext>> = flowOf(emptyList())
            override fun pause() = Unit
            override fun resume() = Unit
            override fun refresh() = Unit
            override fun reset() = Unit
        }
        val signedIn = object : UserSource {
            val user = MutableStateFlow(User("Eva", "K", "eva", "eva@example.org", null, LocalDate(1990, 1, 1), null, null))
            override fun observeLastUpdate(): Flow<Long> = emptyFlow()
            override fun refresh() = Unit
            override fun observeExpiry(): Flow<Long> = emptyFlow()
            override suspend fun updateSettings(userId: String, settings: UserSettings) = Unit
            override fun sessionEvents(): SharedFlow<User> = user
        }
        single { QueryLiveVoting(noVotings, get(), get()) }
        single<UserDao> { get<CalriVexDatabase>().getUserDao() }
        single { QueryUserId(get()) }
        single { QueryUser(signedIn) }
        single { QueryIsUserUnderaged(get(), get()) }
        single { QueryActiveVotingsForContext(noVotings, get()) }
        single { QueryMetadataForContext(noVotings, get()) }
        single { QueryInteractionPreviewData(get(), get(), get(), get()) }
        single<InteractionPreviewViewStateMapper> {
            object : InteractionPreviewViewStateMapper {
                override fun toPreviewStates(interactionPreviewData: InteractionPreviewData, position: Int, section: String?, enableImage: Boolean, voteId: String?, static: Boolean) =
                    ArrayList<InteractionPreviewViewState>()
            }
        }
        single<CharacterPreviewMapper> { CharacterPreviewMapperImpl() }
        single { QueryTagsMap(object : TagsSource {
            override fun tags(): Flow<List<Tag>> = flowOf(listOf(Tag("t1", "Gaming"), Tag("t2", "Music")))
        }) }
    }
}
