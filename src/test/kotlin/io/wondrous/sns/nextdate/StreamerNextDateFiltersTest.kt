/*
 * Checks StreamerNextDateFilterViewModel against a running SnsLiveStandInServer. The config
 * enables round time choice and disables the gender host setting, and a game is started on b1
 * through the data component's next date repository. The first update must reach the server's
 * stored settings without gender, and filterData must equal what was sent. The second update
 * targets a game id the server does not know; it must set errors and leave filterData unchanged.
 */
package io.wondrous.sns.nextdate

import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.LaunchedApp.settleUntil
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.nextdate.streamer.FilterData
import io.wondrous.sns.nextdate.streamer.StreamerNextDateFilterPreference
import io.wondrous.sns.nextdate.streamer.StreamerNextDateFilterViewModel
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The streamer's next date filters on the stand-in gateway: the filters that the config offers
 * are sent to the running game, the others as none; a failed update keeps the filters applied before.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class StreamerNextDateFiltersTest {

    /**
     * A new server for each test instance, holding user u1 with session-1; tearDown closes it
     * after each test.
     */
    private val server = SnsLiveStandInServer().start().apply { addUser("u1", "session-1", "Ann") }

    @After
    fun tearDown() = server.close()

    @Test
    fun onlyTheOfferedFiltersReachTheGame() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val config = app.registerStreamerToolsServices("""{"live": {"nextDate": {"chooseRoundTimeEnabled": true, "hostSettings": {"gender": {"enabled": false}}}}}""")
            .getService(ConfigRepository::class.java)!!
        val nextDate = server.tmgData("session-1").nextDate()
        val viewModel = StreamerNextDateFilterViewModel(nextDate, RxTransformer(),
            StreamerNextDateFilterPreference(PreferenceManager.getDefaultSharedPreferences(app)), config)
        // An empty observer keeps the LiveData active, and the next line waits for its first value
        // before any filters are sent.
        viewModel.filtersConfig.observeForever { }
        settleUntil { viewModel.filtersConfig.value != null }
        // blockingGet waits for the server to start the game on broadcast b1 and yields its id for
        // the updates.
        val gameId = nextDate.startGame("b1", false, false, null, null, false).blockingGet().gameId

        val filters = FilterData("FEMALE", peopleCloseInAge = true, peopleNearMe = false, roundTime = 120, isBlindDateEnabled = true)
        viewModel.updateFilters(gameId, filters)
        settleUntil { viewModel.filterData != null }
        val sent = server.gameSettings("b1")!!
        assertEquals(120, sent.get("roundTime").asInt)
        // Gender is disabled in the config, so it must be absent even though FEMALE was chosen.
        assertNull(sent.get("gender"))
        assertEquals(listOf(true, false, true), listOf("ageFilterEnabled", "locationFilterEnabled", "blindDateModeEnabled").map { sent.get(it).asBoolean })
        assertEquals(filters, viewModel.filterData)

        // An unknown game id makes this update fail, which is the case where the earlier filters
        // must stay.
        viewModel.updateFilters("no-such-game", filters.copy(roundTime = 60))
        settleUntil { viewModel.errors.value != null }
        assertEquals(filters, viewModel.filterData)
        assertFalse(viewModel.errors.value == null)
    }
}
