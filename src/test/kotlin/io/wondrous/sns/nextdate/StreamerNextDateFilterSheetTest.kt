package io.wondrous.sns.nextdate

import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.fragment.SnsModalDialogFragment
import io.wondrous.sns.nextdate.streamer.StreamerNextDateFilterDialogFragment
import io.wondrous.sns.nextdate.streamer.StreamerNextDateFilterPreference
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.proxy
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The streamer's next date filter sheet: a new game mode is kept only once the streamer confirms
 * restarting the game.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class StreamerNextDateFilterSheetTest {

    @Test
    fun aNewGameModeIsSavedOnceTheRestartIsConfirmed() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        app.registerStreamerToolsServices("""{"live": {"nextDate": {"blindDate": {"enabled": true}}}}""",
            SharedPreferences::class.java to prefs,
            NextDateRepository::class.java to proxy(NextDateRepository::class.java),
            SnsAppSpecifics::class.java to de.calrivex.vpaas.VPaasAppSpecifics(app, AppDefinitionData("sns", "sns", "Test", "1")))
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).apply { get().setTheme(R.style.Theme_vPaaS_Light) }.setup()
        val fm = controller.get().supportFragmentManager
        StreamerNextDateFilterDialogFragment().show(fm, "filters")
        val sheet = fm.findFragmentByTag("filters") as StreamerNextDateFilterDialogFragment
        assertTrue(settleUntil { sheet.view?.findViewById<View>(R.id.sns_next_date_filter_progress_bar)?.visibility == View.GONE })

        sheet.requireView().findViewById<View>(R.id.sns_next_date_filter_game_mode_blind_date).performClick()
        sheet.requireView().findViewById<View>(R.id.sns_next_date_filter_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val saved = { StreamerNextDateFilterPreference(prefs).loadFilterData().isBlindDateEnabled }
        assertFalse(saved())

        val confirmation = fm.findFragmentByTag("next_date_reset_game") as SnsModalDialogFragment
        confirmation.requireView().findViewById<View>(R.id.sns_modal_dialog_positive_btn).performClick()
        assertTrue(settleUntil { saved() && fm.findFragmentByTag("filters") == null })
    }
}
