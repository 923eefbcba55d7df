package de.calrivex.liveInteractionBar

import androidx.fragment.app.FragmentActivity
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.channels.di.channelsModule
import de.calrivex.channels.ui.ChannelsFragment
import de.calrivex.liveInteractionBar.di.liveInteractionBarModule
import de.calrivex.rubik.standin.DesignTokensStandInServer
import de.calrivex.shows.di.showsModule
import de.calrivex.uibuilder.di.uiBuilderModule
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.VotingTag
import de.calrivex.votings.domain.model.VotingWithContext
import de.calrivex.votings.domain.useCase.QueryLiveVoting
import de.calrivex.votings.source.VotingSource
import de.renmezo.eve_core.model.InteractionId
import de.renmezo.eve_core.model.Tag
import de.renmezo.eve_core.model.Teaser
import de.renmezo.eve_core.model.VotingType
import de.renmezo.eve_core.voting.InteractionLink
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import android.provider.Settings
import android.animation.ValueAnimator
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import de.calrivex.channels.ui.ChannelsViewState
import org.junit.Assert.assertEquals

/**
 * The live interaction bar ("vote now") over a tab: it appears while a sticky voting of a home
 * show runs, with the voting's label, and goes away when the voting ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveInteractionBarTest {

    /** The running votings, as the interactions part would report them. */
    private val running = MutableStateFlow<List<VotingWithContext>>(emptyList())

    private val votings = object : VotingSource {
        override fun getActiveVotings(votingContext: String, authToken: String, entryPoint: String?, interactionBackgroundColors: List<String>): Flow<List<Voting>> = flowOf(emptyList())
        override fun observeMetadata(votingContext: String, authToken: String): Flow<List<VotingMetadata>> = flowOf(emptyList())
        override fun getAllActiveVotings(): Flow<List<VotingWithContext>> = running
        override fun pause() = Unit
        override fun resume() = Unit
        override fun refresh() = Unit
        override fun reset() = Unit
    }

    private fun stickyVoting(label: String) = Voting(
        entryPoint = Teaser(
            interactionId = InteractionId("i1"), votingType = VotingType.Survey, userVote = null,
            label = label, description = null, ctaLabel = "Los", ctaIcon = null, imageUrl = null,
            totalCount = null, startDate = Date(System.currentTimeMillis() - 60_000),
            endDate = Date(System.currentTimeMillis() + 3_600_000),
            tags = listOf(Tag(VotingTag.STICKY.id, "sticky")), userGuesses = emptyList(), exposed = emptyList(),
        ),
        interactionLink = InteractionLink("client", "i1"),
        backgroundColorHex = "#000000",
    )

    /** The texts composed on the screen (placed or not: the test window is narrower than a phone). */
    private fun composedTexts(v: View): List<String> = when (v) {
        is ViewRootForTest -> {
            val out = mutableListOf<String>()
            fun walk(n: SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.let { out += it.joinToString(" ") { t -> t.text } }
                n.children.forEach(::walk)
            }
            walk(v.semanticsOwner.unmergedRootSemanticsNode)
            out
        }
        is ViewGroup -> (0 until v.childCount).flatMap { composedTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun voteNowBarShowsWhileAStickyVotingRuns() {
        // Animations off, as in a device's developer options: the bar's pulse stays still.
        Settings.Global.putFloat(LaunchedApp.application.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
        DesignTokensStandInServer().apply { publish("quiz-light", "#E6007E", "#FFFFFF") }.pointTheAppHere().use { _ ->
            AppApiServer().pointTheAppHere().use { api ->
                api.putShow("quiz", "Quiz Night", imageUrl = "https://img.example/quiz")
                val component = api.showComponent("quiz", "Quiz Night", themeId = "quiz")
                api.setComponents("live-home", "main", listOf(component))
                api.setComponents("live-tv-channels", "main", listOf(component))
                loadKoinModules(listOf(showsModule, uiBuilderModule, liveInteractionBarModule, channelsModule,
                    module { single { QueryLiveVoting(votings, get(), get()) } }))
                val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
                val fragment = ChannelsFragment()
                activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
                assertTrue(LaunchedApp.settleUntil { "Hier kannst du mitmachen" in activity.visibleTexts() })
                assertFalse("WER GEWINNT?" in composedTexts(activity.window.decorView))

                running.value = listOf(VotingWithContext(stickyVoting("Wer gewinnt?"), "ctx-quiz"))
                assertTrue(LaunchedApp.settleUntil { "WER GEWINNT?" in composedTexts(activity.window.decorView) })
                assertEquals("Wer gewinnt?", fragment.viewModel.stateFlowOf(ChannelsViewState.LiveVoting::class)
                    .replayCache.last().interactionBarViewState?.voting?.entryPoint?.label)

                running.value = emptyList()
                assertTrue(LaunchedApp.settleUntil { "WER GEWINNT?" !in composedTexts(activity.window.decorView) })
            }
        }
    }
}
