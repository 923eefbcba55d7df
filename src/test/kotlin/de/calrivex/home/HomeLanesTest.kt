/*
 * Checks the home lanes end to end against a local AppApiServer. The server is seeded first, then
 * the shows and UI builder Koin modules are loaded, and the QueryUIComponentsForScreen flow for
 * Home/MAIN is read three times. Each read uses `first` with a predicate, so it suspends until the
 * emission that reflects the preceding change: the initial list, the list after draft content is
 * switched on in the configuration, and the list after the server's components change and
 * RefreshUIComponentsForScreen is called.
 */
package de.calrivex.home

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.domain.model.prodConfigurableData
import de.calrivex.shows.di.showsModule
import de.calrivex.shows.domain.useCase.QueryShowsForIds
import de.calrivex.uibuilder.di.uiBuilderModule
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.RefreshUIComponentsForScreen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import standin.appapi.AppApiServer

/**
 * The home lanes as the app loads them: the ui builder's home screen names the shows, the lanes
 * endpoint gives their data (with the next broadcast per channel), drafts appear only with draft
 * content switched on, and a refresh picks up the new screen. Against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomeLanesTest {

    @Test
    fun homeLanesLoadTheirShowsAndHideDraftsUntilDraftContentIsOn() = runBlocking {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show", epg = listOf(Triple(START, START + 6300, 7)))
            api.putShow("s2", "Late Quiz")
            // The streamer section is not a ShowUIComponent, so filterIsInstance drops it from the
            // id lists, but it still counts toward the list size of 3 awaited later.
            api.setComponents("live-home", "main", listOf(
                api.showComponent("s1", "Morning Show"),
                api.showComponent("s2", "Late Quiz", draft = true),
                api.sectionComponent("liveAppStreamerSection", "Streams"),
            ))
            loadKoinModules(listOf(showsModule, uiBuilderModule))
            val koin = GlobalContext.get()
            // Invoking the use case returns a flow that re-emits the component list as
            // configuration or fetched data changes; it is created once and read repeatedly.
            val lanes = koin.get<QueryUIComponentsForScreen>()(UIComponentsInfo(UIComponentScreen.Home, ComponentGroup.MAIN))

            // The 10-second bound makes a missing emission fail the test instead of blocking
            // runBlocking forever.
            withTimeout(10_000) {
                // With draft content off by default, only the non-draft s1 is expected among the
                // shows.
                val published = lanes.first { it.isNotEmpty() }.filterIsInstance<LiveUIComponent.ShowUIComponent>()
                assertEquals(listOf("s1"), published.map { it.showId })
                // `single` fails unless exactly one show comes back for the one id.
                val show = koin.get<QueryShowsForIds>()(published.map { it.showId }).first().single()
                assertEquals("Morning Show", show.title)
                // `!!` fails the test if the show has no broadcasting times, and `single` fails
                // unless there is exactly one entry.
                val epg = show.broadcastingTimes!!.single()
                // startTime is a local date-time, so the expectation is converted in the same
                // system zone and holds in any zone.
                assertEquals(Instant.fromEpochSeconds(START).toLocalDateTime(TimeZone.currentSystemDefault()), epg.startTime)
                assertEquals(api.baseUrl + "images/channellogos?product=liveapp&channelId=7&format=png", epg.channelLogoUrl)

                koin.get<ConfigurationProvider>().saveConfiguration(prodConfigurableData.copy(showDraftContent = true))
                // Three components means both shows plus the section, with the shows in server
                // order.
                assertEquals(listOf("s1", "s2"), lanes.first { it.size == 3 }
                    .filterIsInstance<LiveUIComponent.ShowUIComponent>().map { it.showId })

                // The new list has s2 alone and without the draft flag.
                api.setComponents("live-home", "main", listOf(api.showComponent("s2", "Late Quiz")))
                koin.get<RefreshUIComponentsForScreen>()(UIComponentScreen.Home)
                // The cast throws if the single remaining component is not a show component.
                assertEquals(listOf("s2"), lanes.first { it.size == 1 }.map { (it as LiveUIComponent.ShowUIComponent).showId })
            }
        }
    }

    private companion object {
        /**
         * A fixed instant in epoch seconds keeps the expected start time independent of the clock.
         */
        const val START = 1_900_000_000L
    }
}
