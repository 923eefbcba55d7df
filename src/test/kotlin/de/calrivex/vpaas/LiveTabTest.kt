package de.calrivex.vpaas

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.broadcasts.domain.model.Tag
import de.calrivex.tags.domain.QueryTagsMap
import de.calrivex.tags.source.TagsSource
import de.calrivex.user.domain.model.User
import de.calrivex.user.domain.model.UserSettings
import de.calrivex.user.domain.usecase.QueryIsUserUnderaged
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.user.source.UserSource
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.VotingWithContext
import de.calrivex.votings.domain.useCase.QueryLiveVoting
import de.calrivex.votings.source.VotingSource
import de.calrivex.vpaas.data.VPaasProfileManager
import de.calrivex.vpaas.model.VPaasUserUpdate
import de.renmezo.calrivex.R
import de.renmezo.mira_core.MiraClient
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.services.AndroidServiceLocator
import java.util.Base64
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.appapi.AppApiServer

/**
 * The LIVE tab of the session shell of a signed-in user: the entrance
 * page with the community's streams from the app's API (stand-in); a tapped stream first asks for
 * the legal requirements, and once they are accepted the stream screen is opened ('browse all' goes
 * on to the live feed: LiveFeedTabsTest); an underaged user gets no go-live button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveTabTest {

    private val api = AppApiServer().pointTheAppHere()
    private val sso = MiraSsoStandInServer(CLIENT_ID)
    private val user = MutableStateFlow(User(null, null, "Kim", "kim@example.org", null, LocalDate(1990, 5, 17), null, null))

    @Before
    fun standIns() {
        api.setEnvelope("/livestreams/entrance", org.json.JSONObject().put("displayName", "Community live")
            .put("description", "Streams of the community").put("videoDescription", "How it works").put("videos", org.json.JSONArray()))
        listOf("de", "at", "ch").forEach { api.setLegalOverlay(it, "<html><body><p>Streaming rules</p></body></html>") }
        api.addBroadcast(AppApiServer.Broadcast("b1", "Ana", null, 3, emptyMap(), listOf("brandSafe"), true))
        api.addBroadcast(AppApiServer.Broadcast("b2", "Ben", null, 40, emptyMap(), emptyList(), true))
        loadKoinModules(partsNotYetIn)
        // the live library's object graph, which the app's SnsLive (part snsroot) registers
        val locator = AndroidServiceLocator.requireFrom(LaunchedApp.application)
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        online()
        org.koin.core.context.GlobalContext.get().get<MiraWrapper>()
        MiraClient.setup(LaunchedApp.application, sso.baseUrl, CLIENT_ID)
        val enc = Base64.getUrlEncoder().withoutPadding()
        val claims = """{"sub":"u-7","nickname":"Kim","email":"kim@example.org","birthdate":"1990-05-17"}"""
        MiraClient.login(enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." +
            enc.encodeToString(claims.toByteArray()) + ".sig", "refresh").blockingGet()
    }

    @After
    fun stopStandIns() {
        api.close()
        sso.close()
    }

    @Test
    fun theLiveTabShowsTheStreamsAndATappedStreamAsksForTheLegalRequirements() {
        val session = openLiveTab()
        session.awaitText("Ben")
        assertTrue(session.visibleTexts().toString(), "Go live" in session.visibleTexts())

        session.click("Ben")
        session.awaitText("Before you go live")
    }

    @Test
    fun acceptingTheLegalRequirementsOpensTheTappedStream() {
        val session = openLiveTab()
        session.awaitText("Ben")
        session.click("Ben")
        session.awaitText("Before you go live")
        session.awaitText("Accept")
        val started = shadowOf(LaunchedApp.application)
        while (started.nextStartedActivity != null) Unit // the requests made before (the launcher's)
        session.click("Accept")

        val request = LaunchedApp.awaitStartRequest()
        assertEquals(LiveStreamActivity::class.java.name, request.component?.className)
        assertEquals("b2", request.getStringExtra(LiveBroadcastIntentBuilder.EXTRA_BROADCAST_ID))
    }

    @Test
    fun anUnderagedUserGetsNoGoLiveButton() {
        user.value = user.value.copy(birthDate = LocalDate(java.time.LocalDate.now().year - 17, 1, 1))
        val session = openLiveTab()
        session.awaitText("Ana")
        assertFalse(session.visibleTexts().toString(), "Go live" in session.visibleTexts())
    }

    /**
     * The app is launched; the session shell is started as the sign-in starts it for a signed-in
     * user (LogInToSessionTest goes there through the sign-in stand-ins), and its LIVE tab shown.
     */
    private fun openLiveTab(): UserSessionActivity {
        LaunchedApp.launch()
        val session = Robolectric.buildActivity(UserSessionActivity::class.java).setup().get()
        session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_vpaas
        LaunchedApp.settle()
        return session
    }

    private fun online() {
        val connectivity = LaunchedApp.application.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    /**
     * Bindings of parts not in the build yet: the live library's profile side, the signed-in user's source and the
     * votings (none runs), and the tags (the live library's).
     */
    private val partsNotYetIn = module {
        val users = object : UserSource {
            override fun observeLastUpdate(): Flow<Long> = emptyFlow()
            override fun refresh() = Unit
            override fun observeExpiry(): Flow<Long> = emptyFlow()
            override suspend fun updateSettings(userId: String, settings: UserSettings) = Unit
            override fun sessionEvents(): SharedFlow<User> = user
        }
        val votings = object : VotingSource {
            override fun getActiveVotings(votingContext: String, authToken: String, entryPoint: String?, interactionBackgroundColors: List<String>): Flow<List<Voting>> = flowOf(emptyList())
            override fun observeMetadata(votingContext: String, authToken: String): Flow<List<VotingMetadata>> = flowOf(emptyList())
            override fun getAllActiveVotings(): Flow<List<VotingWithContext>> = flowOf(emptyList())
            override fun pause() = Unit
            override fun resume() = Unit
            override fun refresh() = Unit
            override fun reset() = Unit
        }
        single { QueryLiveVoting(votings, get(), get()) }
        single { QueryIsUserUnderaged(QueryUser(users), get()) }
        single { QueryTagsMap(object : TagsSource { override fun tags(): Flow<List<Tag>> = flowOf(emptyList()) }) }
        single<VPaasProfileManager> {
            object : VPaasProfileManager {
                override fun observeDiamondBalance() = flowOf(0L)
                override fun observeBalance() = flowOf(0L)
                override fun logout() = Unit
                override fun updateProfile(user: VPaasUserUpdate) = Unit
            }
        }
    }

    private companion object {
        const val CLIENT_ID = "live-app"
    }
}
