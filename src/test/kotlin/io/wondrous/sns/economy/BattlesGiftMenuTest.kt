package io.wondrous.sns.economy

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.ChatCallbacks
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The battles gift menu in the signed-in app, opened as the stream page opens it: the gifts of the
 * stand-in gateway's catalog in the config's tabs, the viewer's balance (50 credits), and what a
 * tap on a gift does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BattlesGiftMenuTest {

    /**
     * check receives the dialog, the list the listener fills, the session activity and the
     * signed-in home.
     */
    private fun menu(check: (BattlesGiftMenuDialogFragment, List<VideoGiftProduct>, UserSessionActivity, SignedInHome) -> Unit) {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                // androidx.startup's provider runs the manifest's initializers (Robolectric creates no providers)
                LaunchedApp.application.runStartupInitializers()
                home.live.addUser("u-7", "none", "Kim", credits = 50)
                home.live.addGift("rose", "Rose", 10)
                home.live.addGift("car", "Car", 500)
                // Crown needs vip-key, which u-7 never gets, so it stays locked; Ring needs
                // ring-key, which the next line gives, so it is unlocked.
                home.live.addGift("crown", "Crown", 5, requiresAny = setOf("vip-key"))
                home.live.addGift("ring", "Ring", 7, requiresAny = setOf("ring-key"))
                home.live.giveItem("u-7", "ring-key")
                val session = home.open("Morning Show")
                SnsLive.from(session)
                val chosen = mutableListOf<VideoGiftProduct>()
                val menu = BattlesGiftMenuDialogFragment().apply {
                    arguments = GiftMenuArgs.createArguments(false, false, false)
                        .apply { putIntArray("background.gradient", intArrayOf(Color.BLUE, Color.CYAN)) }
                    // Every gift passed to onGiftSelected is added to chosen, so an empty list
                    // means no gift went through.
                    giftSelectedListener = object : ChatCallbacks {
                        override fun onGiftSelected(product: VideoGiftProduct) {
                            chosen += product
                        }
                    }
                }
                menu.show(session.supportFragmentManager, "BattlesGiftMenuDialogFragment")
                // Waits until the balance shows the viewer's 50 credits, which shows the wallet
                // has loaded.
                LaunchedApp.settleUntil { menu.view?.findViewById<TextView>(R.id.sns_gift_menu_balance)?.text?.toString() == "50" }
                // Waits until the Rose cell (price 10) is in the grid, so the gifts have been
                // drawn before any check runs.
                LaunchedApp.settleUntil { gift(menu, "10") != null }
                check(menu, chosen, session, home)
            }
        }
    }

    /** The grid cell whose price reads [price]. */
    private fun gift(menu: BattlesGiftMenuDialogFragment, price: String): View? {
        // Walks the view tree depth first and stops at the first price TextView whose text
        // matches.
        fun cells(view: View): Sequence<View> = when {
            view is TextView && view.id == R.id.sns_gift_item_price && view.text.toString() == price ->
                sequenceOf(view.parent.parent as View)
            view is ViewGroup -> (0 until view.childCount).asSequence().flatMap { cells(view.getChildAt(it)) }
            else -> emptySequence()
        }
        // Null if the dialog has no view yet or no cell shows that price.
        return menu.view?.let { cells(it).firstOrNull() }
    }

    @Test
    fun anAffordableGiftIsChosenAndTheMenuCloses() = menu { menu, chosen, _, _ ->
        gift(menu, "10")!!.performClick()
        LaunchedApp.settleUntil { !menu.isAdded }
        assertEquals(listOf("rose"), chosen.map { it.id })
        assertFalse(menu.isAdded)
    }

    @Test
    fun lockedGiftsStayAndTooExpensiveOnesOpenTheRechargeMenu() = menu { menu, chosen, session, _ ->
        // locked: the viewer holds none of its items; it shows its lock and a tap does nothing
        val crown = gift(menu, "5")!!
        assertEquals(View.VISIBLE, crown.findViewById<View>(R.id.sns_gift_item_lock_icon).visibility)
        crown.performClick()
        // A fixed wait: nothing is expected to change, so there is no condition to wait for.
        LaunchedApp.settle(300)
        assertTrue(chosen.isEmpty())
        assertTrue(menu.isAdded)
        // The locked tap does not open the recharge menu either.
        assertNull(session.supportFragmentManager.findFragmentByTag("SnsRechargeBottomSheet"))

        // 500 credits with a balance of 50: the recharge menu opens instead
        gift(menu, "500")!!.performClick()
        // Car costs 500, more than the balance of 50, so a tap opens the recharge sheet rather
        // than selecting the gift.
        LaunchedApp.settleUntil { session.supportFragmentManager.findFragmentByTag("SnsRechargeBottomSheet") != null }
        assertNotNull(session.supportFragmentManager.findFragmentByTag("SnsRechargeBottomSheet"))
        assertTrue(chosen.isEmpty())

        // unlocked by an item the viewer holds
        val ring = gift(menu, "7")!!
        // GONE because the viewer holds ring-key.
        assertEquals(View.GONE, ring.findViewById<View>(R.id.sns_gift_item_lock_icon).visibility)
        ring.performClick()
        LaunchedApp.settleUntil { chosen.isNotEmpty() }
        assertEquals(listOf("ring"), chosen.map { it.id })
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            // Runs once, before any test of the class.
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
