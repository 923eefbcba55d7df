/*
 * Runs the sheet inside the whole signed-in app. The API server is started and the app pointed at
 * it, a show is published on the live home, and the signed-in home opens that show's session. The
 * sheet is then shown on that session's fragment manager, with a fragment set as its target. Every
 * check waits through LaunchedApp.settleUntil instead of a fixed delay, because the catalog load,
 * the drop-rate dialog and the dismissal all finish later. The only state linking the sheet's
 * result to the test is Opener's sent flag.
 */
package io.wondrous.sns.mysterywheel

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.SnsLive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The game gift sheet over the signed-in app, on the stand-in gateway's mystery wheel: its prizes
 * cheapest first, the info button opens the drop rates, and a spin reports the gift as sent to
 * the fragment that opened the sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class GameGiftDialogTest {

    @Test
    fun theSheetListsThePrizesAndReportsTheSpin() {
        SignedInHome.pointTheCountryCheckHere()
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                home.live.addUser("u-7", "none", "Kim", credits = 500)
                // The second number of each option is what the diamonds column shows. With 500 and
                // 10, the sorted rows must read 10 then 500.
                home.live.addGift("wheel", "Mystery wheel", 100, options = mapOf("Ring" to (1 to 500), "Rose" to (3 to 10)))
                val session = home.open("Morning Show")
                SnsLive.from(session)
                val opener = Opener()
                // commitNow adds the opener at once, so it is already in the fragment manager when
                // it becomes the sheet's target below.
                session.supportFragmentManager.beginTransaction().add(opener, "opener").commitNow()
                val sheet = GameGiftDialog.newInstance(GiftSource.VIDEO, "wheel")
                @Suppress("DEPRECATION")
                sheet.setTargetFragment(opener, 7)
                sheet.show(session.supportFragmentManager, "gameGift")
                // This is a lambda, not a value. The sheet's view only exists once show() has been
                // processed, so each call looks the list up again and gives null until then.
                val list = { sheet.view?.findViewById<RecyclerView>(R.id.sns_wheel_rv) }
                // An item count of 2 only proves the adapter has data.
                assertTrue(LaunchedApp.settleUntil { (list()?.adapter?.itemCount ?: 0) == 2 })
                // This second wait lets layout attach both rows as children before getChildAt
                // reads them. Its result is not asserted.
                LaunchedApp.settleUntil { list()!!.childCount == 2 }
                // Rows are read in child order, so this expected list also fixes the
                // cheapest-first order.
                assertEquals(listOf("10", "500"), (0 until 2).map {
                    list()!!.getChildAt(it).findViewById<TextView>(R.id.sns_game_gift_diamonds).text.toString()
                })

                sheet.requireView().findViewById<View>(R.id.sns_gift_info).performClick()
                // The drop-rate dialog is looked for in the sheet's child fragment manager, not
                // the activity's.
                assertTrue(LaunchedApp.settleUntil { sheet.childFragmentManager.fragments.any { it is MysteryWheelDropRateDialog } })

                sheet.requireView().findViewById<View>(R.id.sns_gift_action_button).performClick()
                assertTrue(LaunchedApp.settleUntil { opener.sent })
                // A null lookup by the "gameGift" tag means the sheet was dismissed after the
                // spin.
                assertTrue(LaunchedApp.settleUntil { session.supportFragmentManager.findFragmentByTag("gameGift") == null })
            }
        }
    }

    /** The fragment that opens the sheet and hears its result. */
    class Opener : Fragment() {
        var sent = false

        @Deprecated("the sheet reports through the target fragment")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Every callback overwrites the flag. Null data, a missing extra or a different
            // request code all leave it false.
            sent = requestCode == 7 && data?.getBooleanExtra(GameGiftDialog.EXTRA_GAME_GIFT_SENT, false) == true
        }
    }
}
