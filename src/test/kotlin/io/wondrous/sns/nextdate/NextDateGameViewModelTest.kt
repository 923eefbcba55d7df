/*
 * Three tests share one server with three users, plus the app's ConfigRepository and
 * VPaasAppSpecifics. These are properties, so JUnit builds them fresh for each test. The streamer
 * test drives the game through the data repositories directly: session-1 starts a game on b1,
 * other sessions join its line with getQueueInfo, and the view model's fetchNextDate, setState and
 * resetState decide when the next in line is called. The outcome is read back through getFeature's
 * contestant. The blind date test uses its own config with the switch on. The report test feeds a
 * helper's dialog result by hand.
 */
package io.wondrous.sns.nextdate

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.reactivex.Single
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.NextDateConfig
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantData
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.nextdate.streamer.StreamerBlindDateTooltipPreference
import io.wondrous.sns.nextdate.streamer.StreamerNextDateFilterPreference
import io.wondrous.sns.nextdate.streamer.StreamerNextDateViewModel
import io.wondrous.sns.nextdate.streamer.StreamerPromptsPreference
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The next date game's view models on the stand-in gateway: the streamer's calls the next in line
 * once per start of the game and takes its blind date flag from the config, and the helper's report
 * dialog reports the contestant.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class NextDateGameViewModelTest {

    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Ben")
        addUser("u3", "session-3", "Cleo")
    }
    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
    /**
     * Registers the services with the default config. The blind date test registers them again
     * with its own JSON.
     */
    private val config = app.registerStreamerToolsServices().getService(ConfigRepository::class.java)!!
    private val appSpecifics = VPaasAppSpecifics(app, AppDefinitionData("sns", "sns", "Test", "1"))

    @After
    fun tearDown() = server.close()

    @Test
    fun theStreamerCallsTheNextInLineOncePerStart() {
        val streamer = server.tmgData("session-1")
        // The gameId returned here is what viewers join the line with.
        val gameId = streamer.nextDate().startGame("b1", false, false, null, null, false).blockingGet().gameId
        // Session-2 (u2) joins with stream client id "11", becoming first in line.
        server.tmgData("session-2").nextDate().getQueueInfo(gameId, "11", null).blockingGet()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val viewModel = StreamerNextDateViewModel(streamer.nextDate(), config, streamer.profile() as ProfileRepository,
            RxTransformer(), appSpecifics, SnsClock(), StreamerNextDateFilterPreference(prefs),
            StreamerPromptsPreference(prefs, SnsClock()), StreamerBlindDateTooltipPreference(prefs))
        // Fetches the feature again on every call and gives null while no contestant is on stage.
        val onStage = { streamer.nextDate().getFeature("b1", "u1").blockingGet().contestantData?.userNetworkId }

        // the game has a line and no contestant: the first in line is called at once
        viewModel.fetchNextDate("b1", true, streamer.nextDate().getFeature("b1", "u1").blockingGet(), 1)
        // u2 on stage shows fetchNextDate called the first in line without a separate setState.
        assertTrue(settleUntil { onStage() == "u2" })
        // u3 joins after u2 was called, so exactly one user waits.
        server.tmgData("session-3").nextDate().getQueueInfo(gameId, "12", null).blockingGet()
        viewModel.setState(2)
        // setState(2) must not call the next in line. settleUntil gives up after 1,000 ms,
        // returning false because the line never emptied.
        assertFalse(settleUntil(1_000) { server.nextDateQueue("b1").isEmpty() })

        // a new start of the game calls the next once more
        viewModel.resetState()
        // resetState followed by setState(1) counts as a new start of the game, so the waiting u3
        // is called.
        viewModel.setState(1)
        assertTrue(settleUntil { onStage() == "u3" })
    }

    /** The streamer's blind date flag is the config's switch, once the streamer's profile is loaded. */
    @Test
    fun theBlindDateFlagIsTheConfigsSwitch() {
        val streamer = server.tmgData("session-1")
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // This JSON turns the blind date switch on, so the flag below must come out true.
        val blindDateConfig = app.registerStreamerToolsServices("""{"live": {"nextDate": {"blindDate": {"enabled": true}}}}""")
            .getService(ConfigRepository::class.java)!!
        // The proxy answers getMyProfile with an empty SnsMiniProfile, and every other method
        // returns null.
        val me = Proxy.newProxyInstance(ProfileRepository::class.java.classLoader, arrayOf(ProfileRepository::class.java)) { _, method, _ ->
            if (method.name == "getMyProfile") Single.just(SnsMiniProfile()) else null
        } as ProfileRepository
        val viewModel = StreamerNextDateViewModel(streamer.nextDate(), blindDateConfig, me,
            RxTransformer(), appSpecifics, SnsClock(), StreamerNextDateFilterPreference(prefs),
            StreamerPromptsPreference(prefs, SnsClock()), StreamerBlindDateTooltipPreference(prefs))
        val values = mutableListOf<Any>()
        // Records each emission. Exactly one value, true, must arrive once the profile load
        // completes.
        viewModel.isBlindDateEnabled.observeForever { values.add(it) }
        assertTrue(settleUntil { values.isNotEmpty() })
        assertEquals(listOf(true), values)
    }

    @Test
    fun theReportDialogReportsTheContestant() {
        val viewer = server.tmgData("session-3")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .apply { get().setTheme(R.style.Theme_vPaaS_Light) }.setup().get()
        // Every callback is a no-op except getContestantName, which returns a fixed name for any
        // client id.
        val listener = object : NextDateListener {
            override fun getNextDateConfig(config: NextDateConfig) {}
            override fun setNextDateEnabled(enabled: Boolean) {}
            override fun onContestantEnd(contestant: SnsNextDateContestantData) {}
            override fun setupDateNightDisplay(status: SnsDateNightEventStatus) {}
            override fun setDateNightEnabled(enabled: Boolean) {}
            override fun getContestantName(streamClientId: String): String? = "Ben"
        }
        // The viewer is session-3 (u3), so u3 is the reporter the server should record.
        val viewModel = NextDateViewModel(viewer.nextDate(), config, viewer.profile() as ProfileRepository, RxTransformer(), appSpecifics, SnsClock())
        val helper = object : BaseNextDateHelper(activity, listener, viewModel) {
            override fun onStateChanged() {}
        }

        // Reports user u2 with stream client id "11" on broadcast b1.
        helper.showReportContestantDialog("b1", "u2", "11")
        assertTrue(settleUntil { activity.supportFragmentManager.findFragmentByTag("next_date_report") != null })
        // Calls the result handler directly with the dialog's request id and RESULT_OK, as if the
        // user had confirmed. The result data is null.
        helper.onReportDialogResult(R.id.sns_request_next_date_report_contestant_dialog, Activity.RESULT_OK, null)
        // The wait also ends early on a report error, and single() below then fails because no
        // report exists.
        assertTrue(settleUntil { server.nextDateReports().isNotEmpty() || viewModel.reportError.value != null })
        val report = server.nextDateReports().single()
        // Fields 0, 1, 3 and 4 must be the reporter, the reported user, the stream client id and
        // the broadcast from the call above. Field 2 is only required to be non-null.
        assertEquals(listOf("u3", "u2", "11", "b1"), listOf(report[0], report[1], report[3], report[4]))
        assertNotNull(report[2])
    }
}
