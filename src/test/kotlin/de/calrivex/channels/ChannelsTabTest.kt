package de.calrivex.channels

import androidx.fragment.app.FragmentActivity
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.channels.di.channelsModule
import de.calrivex.channels.ui.ChannelsFragment
import de.calrivex.channels.ui.ChannelsViewState
import de.calrivex.core.viewstate.Async
import de.calrivex.liveInteractionBar.di.liveInteractionBarModule
import de.calrivex.shows.di.showsModule
import de.calrivex.uibuilder.di.uiBuilderModule
import de.calrivex.votings.domain.model.VotingMetadata
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingWithContext
import de.calrivex.votings.domain.useCase.QueryLiveVoting
import de.calrivex.votings.source.VotingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The CHANNELS tab: all shows that the ui builder lists for the channels screen, active ones
 * first, with the surveys below, from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChannelsTabTest {

    /** No votings are running (the interactions part serves them). */
    private val noVotings = object : VotingSource {
        override fun getActiveVotings(votingContext: String, authToken: String, entryPoint: String?, interactionBackgroundColors: List<String>): Flow<List<Voting>> = flowOf(emptyList())
        override fun observeMetadata(votingContext: String, authToken: String): Flow<List<VotingMetadata>> = flowOf(emptyList())
        override fun getAllActiveVotings(): Flow<List<VotingWithContext>> = flowOf(emptyList())
        override fun pause() = Unit
        override fun resume() = Unit
        override fun refresh() = Unit
        override fun reset() = Unit
    }

    @Test
    fun channelsListShowsAllShowsActiveFirstAndTheSurveys() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("quiz", "Quiz Night", imageUrl = "https://img.example/quiz")
            api.putShow("dance", "Dance Stars", imageUrl = "https://img.example/dance")
            api.putShow("poll", "Big Poll", imageUrl = "https://img.example/poll")
            api.setComponents("live-tv-channels", "main", listOf(
                api.showComponent("quiz", "Quiz Night", isShowActive = false),
                api.showComponent("dance", "Dance Stars"),
            ))
            api.setComponents("live-tv-channels", "survey", listOf(api.showComponent("poll", "Big Poll")))
            loadKoinModules(listOf(showsModule, uiBuilderModule, liveInteractionBarModule, channelsModule,
                module { single { QueryLiveVoting(noVotings, get(), get()) } }))

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val fragment = ChannelsFragment()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

            fun channels() = (fragment.viewModel.stateFlowOf(ChannelsViewState.Channels::class)
                .replayCache.lastOrNull()?.channels as? Async.Success)?.value
            fun surveys() = (fragment.viewModel.stateFlowOf(ChannelsViewState.Surveys::class)
                .replayCache.lastOrNull()?.surveys as? Async.Success)?.value
            assertTrue(LaunchedApp.settleUntil { channels() != null && surveys() != null })

            assertEquals(listOf("Dance Stars", "Quiz Night"), channels()!!.map { it.showTitle })
            assertEquals("https://img.example/dance#channel", channels()!!.first().image.buildUrl())
            assertEquals(listOf("poll"), surveys()!!.map { it.showId })
            LaunchedApp.settle(1000)
            val texts = activity.visibleTexts()
            assertTrue(texts.toString(), "Hier kannst du mitmachen" in texts)
            assertTrue(texts.toString(), "Wo möchtest du noch mitmachen?" in texts)
        }
    }
}
