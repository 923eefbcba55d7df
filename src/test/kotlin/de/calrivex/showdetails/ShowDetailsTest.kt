package de.calrivex.showdetails

import de.calrivex.broadcasts.di.broadcastsModule
import de.calrivex.core.viewstate.Async
import de.calrivex.home.PartsNotYetIn
import de.calrivex.liveInteractionBar.di.liveInteractionBarModule
import de.calrivex.livelegaloverlay.di.liveLegalOverlayModule
import de.calrivex.mediaPlayer.di.mediaPlayerModule
import de.calrivex.showdetails.di.showDetailsModule
import de.calrivex.showdetails.ui.ShowDetailsViewModel
import de.calrivex.showdetails.ui.ShowDetailsViewState
import de.calrivex.showdetails.ui.ShowType
import de.calrivex.showdetails.ui.VotingSection
import de.calrivex.shows.di.showsModule
import de.calrivex.uibuilder.di.uiBuilderModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import standin.appapi.AppApiServer

/**
 * Opening a show's details from the home list: the show's data from the lanes endpoint with the
 * ui builder's title and tag, and the interaction sections of its details page, from the API
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ShowDetailsTest {

    @Test
    fun openedShowGivesItsDetailsAndSections() = runBlocking {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show Live", tmgId = "t1")))
            api.setComponents("live-tv-channels", "main", emptyList())
            api.setComponents("live-tv-channels", "survey", emptyList())
            api.setComponents("detail-page/s1", "main", listOf(api.sectionComponent("liveAppInteractionSection", "Vote now", tag = "vote")))
            loadKoinModules(listOf(showsModule, uiBuilderModule, broadcastsModule, liveInteractionBarModule,
                liveLegalOverlayModule, mediaPlayerModule, showDetailsModule, PartsNotYetIn.bindings))
            PartsNotYetIn.online()
            PartsNotYetIn.signIn()

            val viewModel = GlobalContext.get().get<ShowDetailsViewModel> { parametersOf("s1", null) }

            withTimeout(20_000) {
                val details = viewModel.viewStateFlow(ShowDetailsViewState.ShowDetailsState::class)
                    .first { it.showData is Async.Success }.showData as Async.Success
                assertEquals("Morning Show Live", details.value.title)
                assertEquals(ShowType.SHOW, details.value.type)
                assertEquals("Gaming", details.value.tmgTagTitle)

                val sections = viewModel.viewStateFlow(ShowDetailsViewState.Interactions::class)
                    .first { it.data is Async.Success }.data as Async.Success
                assertEquals(listOf("Vote now"), sections.value.sections.map { (it as VotingSection).displayName })
            }
        }
    }
}
