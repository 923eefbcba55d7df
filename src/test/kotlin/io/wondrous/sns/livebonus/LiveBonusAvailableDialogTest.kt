/*
 * Opens one show in a signed-in app session backed by the app API server, then shows the live
 * bonus dialog twice with different argument bundles and reads its message, title, close control
 * and cancelable flag. The local `show` helper builds a dialog from a watch time in milliseconds
 * and a progress flag, shows it, and returns only once its view exists. `message` reads the
 * message text from that view. The first dialog is closed through its close control before the
 * second one is shown.
 */
package io.wondrous.sns.livebonus

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The live bonus popup over the signed-in app: the watch time reads in seconds below a minute and
 * in whole minutes above; with its progress bar it can't be closed by the viewer and closes itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveBonusAvailableDialogTest {

    @Test
    fun theBonusPopupNamesTheWatchTimeAndTheCredits() {
        // The country check is redirected before the app API server and the signed-in home are
        // started.
        SignedInHome.pointTheCountryCheckHere()
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                val session = home.open("Morning Show")
                SnsLive.from(session)
                // Each call uses the tag "bonus" plus the duration, so the two dialogs stay
                // distinguishable; the final assertion looks up the tag "bonus150000".
                fun show(durationMs: Long, progress: Boolean) = LiveBonusAvailableDialog().apply {
                    arguments = bundleOf(
                        LiveBonusAvailableDialog.ARG_LIVE_BONUS_DURATION_REQUIREMENT to durationMs,
                        LiveBonusAvailableDialog.ARG_LIVE_BONUS_CREDITS to 20,
                        LiveBonusAvailableDialog.ARG_LIVE_BONUS_WITH_PROGRESS_BAR to progress
                    )
                    show(session.supportFragmentManager, "bonus$durationMs")
                    // `requireView` in the assertions below throws until `onCreateView` has run,
                    // so this waits for the view first.
                    LaunchedApp.settleUntil { view != null }
                }
                fun message(dialog: LiveBonusAvailableDialog) =
                    dialog.requireView().findViewById<TextView>(R.id.sns_live_bonus_dialog_message).text.toString()

                // 45 000 ms is under a minute, so the expected text gives the time in seconds: 45
                // 000 / 1000 = 45.
                val short = show(45_000, progress = false)
                assertEquals("Watch live streams for 45 seconds and get 20 credits for free.", message(short))
                assertEquals("Free credits!", short.requireView().findViewById<TextView>(R.id.sns_live_bonus_dialog_title).text.toString())
                // The short dialog has no progress bar, so its close control can be tapped to
                // close it.
                short.requireView().findViewById<View>(R.id.sns_live_bonus_dialog_close).performClick()

                // 150 000 ms is 2.5 minutes, and the expected text says "2 minutes", so the half
                // minute is not rounded up.
                val long = show(150_000, progress = true)
                assertEquals("Watch live streams for 2 minutes and get 20 credits for free.", message(long))
                // With the progress bar the Android dialog is not cancelable, so back presses and
                // outside taps do not close it.
                assertFalse(shadowOf(long.requireDialog()).isCancelable)
                // INVISIBLE rather than GONE, so the hidden close control still takes up its
                // layout space.
                assertEquals(View.INVISIBLE, long.requireView().findViewById<View>(R.id.sns_live_bonus_dialog_close).visibility)
                // No click happens here: `settleUntil` returns true only once the tag has left the
                // fragment manager, which shows the dialog closes by itself.
                assertTrue(LaunchedApp.settleUntil { session.supportFragmentManager.findFragmentByTag("bonus150000") == null })
            }
        }
    }
}
