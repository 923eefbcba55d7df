/*
 * Hosts NextGuestNavigationFragment in a Robolectric activity over view models from the
 * SnsComponent factory. The next guest repository comes from tmgData on an SnsLiveStandInServer.
 * screen() registers the services, attaches the fragment, starts the game on b1 as the streamer
 * and waits for Waiting. Each test must call it first, since it also sets navigation. One test
 * picks a round time in the host settings sheet and checks that the server got it; the other
 * confirms ending the game and checks that the server no longer holds it.
 */
package io.wondrous.sns.nextguest

import android.content.SharedPreferences
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import com.selvetor.sns.features.internal.StaticSnsFeatures
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.NextGuestRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.fragment.SnsModalDialogFragment
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.logger.SnsNoopLogger
import io.wondrous.sns.nextdate.tmgData
import io.wondrous.sns.nextguest.navigation.LiveNextGuestNavigationViewModel
import io.wondrous.sns.nextguest.navigation.LiveNextGuestNavigator
import io.wondrous.sns.nextguest.navigation.NextGuestNavigationFragment
import io.wondrous.sns.nextguest.navigation.NextGuestNavigator
import io.wondrous.sns.nextguest.settings.NextGuestSettingsFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The next guest game's navigation as a stream screen hosts it (NextGuestNavigationFragment over
 * the screen's shared view models, LiveNextGuestNavigator as the live library binds it), on the
 * stand-in gateway: the streamer's host settings sheet and the end-game confirmation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class NextGuestSettingsTest {

    /**
     * A new server for each test instance; u1's session-1 is the streamer's session used by
     * screen().
     */
    private val server = SnsLiveStandInServer().start().apply { addUser("u1", "session-1", "Ann") }

    @After
    fun tearDown() = server.close()

    /**
     * Set by screen(); the tests look up the sheet and the dialog through this fragment's
     * managers.
     */
    private lateinit var navigation: NextGuestNavigationFragment

    /** A stream screen of the streamer u1 with the navigation fragment and the game started on b1. */
    private fun screen(): Pair<LiveNextGuestViewModel, LiveNextGuestNavigationViewModel> {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        // CONFIG enables next guest with a 90 second default round time, and the feature set turns
        // NEXT_GUEST on.
        val component = app.registerStreamerToolsServices(CONFIG,
            NextGuestRepository::class.java to server.tmgData("session-1").nextGuest(),
            NextGuestNavigator::class.java to LiveNextGuestNavigator(),
            SharedPreferences::class.java to PreferenceManager.getDefaultSharedPreferences(app),
            SnsClock::class.java to SnsClock(),
            SnsLogger::class.java to SnsNoopLogger,
            SnsFeatures::class.java to StaticSnsFeatures(listOf(SnsFeature.NEXT_GUEST)),
            SnsAppSpecifics::class.java to VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
            .getService(SnsComponent::class.java)!!
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before setup, so the activity's views inflate with it.
        controller.get().setTheme(R.style.Theme_vPaaS_Light)
        val activity = controller.setup().get()
        navigation = NextGuestNavigationFragment()
        // commitNow attaches the fragment synchronously, so it is in place before the game starts.
        activity.supportFragmentManager.beginTransaction().add(navigation, "nav").commitNow()
        // The activity owns the view models, so the later provider.get calls return instances
        // scoped to this same activity.
        val provider = ViewModelProvider(activity, component.viewModelFactory())
        val game = provider.get(LiveNextGuestViewModel::class.java)
        // test() records every state from here on, so the wait below can see the move to Waiting.
        val states = game.gameState.test()
        // Marks the user as streamer, binds broadcast b1 and records the introduction as shown, so
        // startNextGuest starts the game instead of showing the introduction.
        game.updateCurrentUserFlag(true)
        game.subscribeToBroadcast("b1")
        game.setNueShown()
        game.startNextGuest()
        assertTrue(settleUntil { states.values().lastOrNull() is NextGuestState.Waiting })
        return game to provider.get(LiveNextGuestNavigationViewModel::class.java)
    }

    @Test
    fun theHostSettingsSheetSendsTheChosenRoundTime() {
        val (_, nav) = screen()
        // As streamer, this opens the host settings sheet as a child of the navigation fragment,
        // tagged NextGuestSettingsFr.
        nav.startJoin()
        // A local function so each poll looks the fragment up again instead of keeping a stale
        // reference.
        fun sheet() = navigation.childFragmentManager.findFragmentByTag("NextGuestSettingsFr") as NextGuestSettingsFragment?
        assertTrue(settleUntil { sheet()?.view != null })
        val view = sheet()!!.requireView()
        // the game's settings from the config: 90 seconds a round, repeats not offered
        assertEquals(R.id.sns_next_guest_round_time_one_and_half_min_btn,
            view.findViewById<RadioGroup>(R.id.sns_next_guest_settings_round_time_group).checkedRadioButtonId)
        // CONFIG offers no repeats setting, so its group must not be shown.
        assertTrue(!view.findViewById<android.view.View>(R.id.sns_next_guest_settings_allow_repeats_group).isShown)

        view.findViewById<android.view.View>(R.id.sns_next_guest_round_time_two_mins_btn).performClick()
        view.findViewById<android.view.View>(R.id.sns_next_guest_settings_save).performClick()

        // Saving both sends the settings and closes the sheet; the test waits for the two
        // together.
        assertTrue(settleUntil { server.gameSettings("b1") != null && sheet() == null })
        assertEquals(120, server.gameSettings("b1")!!.get("roundTime").asInt)
    }

    @Test
    fun theStreamerEndsTheGameThroughTheConfirmation() {
        val (_, nav) = screen()
        // The confirmation appears in the navigation fragment's parent manager, under the tag used
        // below.
        nav.broadcasterEnd()
        val manager = navigation.parentFragmentManager
        fun dialog() = manager.findFragmentByTag("NextGuestNavigator:dialog:endFame") as SnsModalDialogFragment?
        assertTrue(settleUntil { dialog()?.view != null })
        dialog()!!.requireView().findViewById<android.view.View>(R.id.sns_modal_dialog_positive_btn).performClick()
        // Once the end is confirmed, the server drops the game for b1; only then is the dialog
        // awaited to close.
        assertTrue(settleUntil { server.nextDateGame("b1") == null })
        assertTrue(settleUntil { dialog() == null })
    }

    private companion object {
        /**
         * 90 seconds is why the first test expects the one-and-a-half-minute button to be checked.
         */
        const val CONFIG = """{"live": {"nextGuest": {"enabled": true, "hostSettings": {"roundTime": {"enabled": true, "defaultRoundTimeInSec": 90}}}}}"""
    }
}
