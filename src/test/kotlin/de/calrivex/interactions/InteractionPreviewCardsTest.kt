package de.calrivex.interactions

import android.animation.ValueAnimator
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.authorization.data.mira.MiraWrapper
import de.calrivex.interactions.di.interactionsModule
import de.calrivex.interactions.ui.components.InteractionPreviewItem
import de.calrivex.interactions.ui.mapper.InteractionPreviewViewStateMapper
import de.calrivex.interactions.ui.model.VotingActions
import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState
import de.calrivex.interactions.ui.viewstate.InteractionStatus
import de.calrivex.interactions.ui.viewstate.InteractionType
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.shows.di.showsModule
import de.calrivex.ui.theme.AppTheme
import de.calrivex.uibuilder.di.uiBuilderModule
import de.calrivex.votings.di.votingsModule
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.VotingWithContext
import de.calrivex.votings.source.VotingSource
import de.renmezo.eve_core.model.Exposed
import de.renmezo.eve_core.model.InteractionId
import de.renmezo.eve_core.model.Teaser
import de.renmezo.eve_core.model.UserVote
import de.renmezo.eve_core.model.VotingType
import de.renmezo.eve_core.voting.InteractionLink
import de.renmezo.mira_core.MiraClient
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import java.util.Base64
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * A show's interaction previews: the app's interactions and votings modules ask the voting source
 * for the show's votings with the signed-in user's token, map them to cards, and a card shows the
 * voting and opens it when tapped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class InteractionPreviewCardsTest {

    /** The tokens and contexts the votings were asked for. */
    private val asked = mutableListOf<Pair<String, String>>()

    /** The voting service as the interactions library reports it. */
    private val votings = object : VotingSource {
        // Each call records the context and token it was given, then returns the same two votings
        // whatever the arguments are.
        override fun getActiveVotings(votingContext: String, authToken: String, entryPoint: String?, interactionBackgroundColors: List<String>): Flow<List<Voting>> {
            asked += votingContext to authToken
            // q1 is an unvoted survey exposed as "live", and q2 is a guess the user has already
            // voted on; the assertions below rely on each of these traits.
            return flowOf(listOf(voting("q1", "Wer gewinnt heute?", VotingType.Survey, exposed = listOf(Exposed("live", "LIVE", null))),
                voting("q2", "Tippe das Ergebnis", VotingType.Guess, voted = true)))
        }
        override fun observeMetadata(votingContext: String, authToken: String): Flow<List<VotingMetadata>> = flowOf(emptyList())
        override fun getAllActiveVotings(): Flow<List<VotingWithContext>> = flowOf(emptyList())
        override fun pause() = Unit
        override fun resume() = Unit
        override fun refresh() = Unit
        override fun reset() = Unit
    }

    /**
     * Builds a voting whose teaser can be voted on only when the user has not voted yet, with its
     * CTA label derived from the id; "q1" gives "Abstimmen q1", which is the text the test later
     * taps.
     */
    private fun voting(id: String, label: String, type: VotingType, voted: Boolean = false, exposed: List<Exposed> = emptyList()) = Voting(
        entryPoint = Teaser(
            interactionId = InteractionId(id), votingType = type, userVote = UserVote(hasVoted = voted, canVote = !voted),
            label = label, description = null, ctaLabel = "Abstimmen $id", ctaIcon = null, imageUrl = null,
            totalCount = null, startDate = null, endDate = null, tags = emptyList(), userGuesses = emptyList(), exposed = exposed,
        ),
        interactionLink = InteractionLink("client", id),
        backgroundColorHex = "#1A237E",
    )

    @Test
    fun aShowsVotingsBecomeCardsThatOpenTheVoting() {
        // Animations off, as in a device's developer options: the live badge's pulse stays still.
        Settings.Global.putFloat(LaunchedApp.application.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The scale is also set on ValueAnimator itself through reflection, because the method is
        // not public API; the receiver is null since the method is static.
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
        val sso = MiraSsoStandInServer(CLIENT_ID)
        AppApiServer().pointTheAppHere().use { api ->
            val component = api.showComponent("quiz", "Quiz Night", themeId = "quiz")
            // The same show is placed on both the home and TV-channels pages, so whichever page
            // the app loads finds it.
            api.setComponents("live-home", "main", listOf(component))
            api.setComponents("live-tv-channels", "main", listOf(component))
            // The last module binds the fake source as the VotingSource, so the interactions
            // module reads votings from it and never from a network.
            loadKoinModules(listOf(showsModule, uiBuilderModule, votingsModule, interactionsModule,
                module { single<VotingSource> { votings } }))
            val koin = GlobalContext.get()
            // Only the resolution matters here; the returned wrapper is discarded before the
            // client is set up and signed in.
            koin.get<MiraWrapper>()
            MiraClient.setup(LaunchedApp.application, sso.baseUrl, CLIENT_ID)
            // blockingGet waits until the login completes, so the token already exists when the
            // query below asks for votings.
            MiraClient.login(idToken(), "refresh").blockingGet()

            val data = runBlocking {
                withTimeout(10_000) {
                    // first() takes the first emission; if nothing is emitted within 10 seconds,
                    // withTimeout fails the test.
                    koin.get<QueryInteractionPreviewData>()(QueryInteractionPreviewData.Param(show = null, interactionContext = "ctx-quiz", themeId = "quiz")).first()
                }
            }
            // single() also fails if the source was asked more than once.
            assertEquals("ctx-quiz", asked.single().first)
            val cards = koin.get<InteractionPreviewViewStateMapper>().toPreviewStates(data, voteId = "q2")
            // Positions follow list order and start at 1: q1 gets 1 and q2 gets 2.
            assertEquals(listOf(1, 2), cards.map { it.teaserPosition })
            assertEquals(InteractionStatus.LIVE, cards[0].interactionIndicatorViewState.interactionState?.status)
            assertTrue(cards[1].interactionIndicatorViewState.didUserInteract)
            assertTrue(cards[1].openImmediately)
            assertEquals(InteractionType.SMALL, cards[0].interactionType)

            val opened = mutableListOf<InteractionPreviewViewState>()
            val openedAtOnce = mutableListOf<InteractionLink>()
            // The first lambda receives a link from a card that opens immediately; the second
            // receives the state of a tapped card; the third is not used here.
            val actions = VotingActions({ openedAtOnce += it }, { opened += it }, {})
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // the device is online (the test machine's connectivity is not the point here)
            val online = cards.map { it.copy(hasInternet = true) }
            // Every card is stacked in one Column under the app theme, so all of them compose
            // together.
            activity.setContent { AppTheme { Column { online.forEach { InteractionPreviewItem(it, actions) } } } }
            assertTrue(LaunchedApp.settleUntil { "Abstimmen q1" in activity.visibleTexts() })
            assertTrue(activity.visibleTexts().toString(), "Wer gewinnt heute?" in activity.visibleTexts())
            // Merely composing q2's card hands its link to the first callback, without any tap.
            assertEquals(listOf(InteractionLink("client", "q2")), openedAtOnce)

            activity.click("Abstimmen q1")
            // A tap's callback may arrive only after recomposition, so the test waits for it
            // instead of asserting at once.
            assertTrue(LaunchedApp.settleUntil { opened.isNotEmpty() })
            assertEquals("q1", opened.single().voting.entryPoint.interactionId.value)
        }
        sso.close()
    }

    private fun idToken(): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val claims = """{"sub":"u-7","nickname":"Kim","email":"kim@example.org","birthdate":"1990-05-17"}"""
        // The result has a JWT's three base64url parts: a header declaring alg none, the claims,
        // and a fixed last segment.
        return enc.encodeToString("""{"alg":"none"}""".toByteArray()) + "." + enc.encodeToString(claims.toByteArray()) + ".sig"
    }

    private companion object {
        const val CLIENT_ID = "live-app"
    }
}
