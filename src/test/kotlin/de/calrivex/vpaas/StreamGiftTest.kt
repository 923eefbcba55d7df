package de.calrivex.vpaas

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.economy.GiftsBottomSheet
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A viewer sends a gift on the stream screen as the app opens it: the chat input's gift button opens
 * the gift menu with the live library's server's (stand-in's) catalog, and the gift sent from it is
 * paid from the viewer's balance there. (A class of its own: the live library's client is set up
 * once a process, so it can't follow StreamChatTest's case in one process.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamGiftTest {

    @Test
    fun aGiftSentFromTheStreamScreenLowersTheBalance() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim", credits = 50)
                live.addUser("u-9", "none-9", "Lea")
                live.addGift("rose", "Rose", 10)
                live.startBroadcast("u-9", "b2", viewers = 12)
                live.setConfig(JsonParser.parseString(
                    """{"economy": {"enabled": true, "gifts": {"enabled": true, "freeGifts": {"enabled": true}}}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }

                // A tap before the screen's broadcast and onboarding state have come in is dropped: it
                // is tapped again until the menu shows.
                val button = screen.findViewById<View>(R.id.snsGiftButton)
                LaunchedApp.settleUntil(30_000) { button.performClick(); LaunchedApp.settleUntil(2_000) { giftMenu(screen.supportFragmentManager) != null } }
                LaunchedApp.settleUntil(30_000) { giftMenu(screen.supportFragmentManager)?.view?.let { price(it, "10") } != null }
                price(giftMenu(screen.supportFragmentManager)!!.requireView(), "10")!!.performClick()
                LaunchedApp.settleUntil(20_000) { live.balance("u-7") == 40L }
                assertEquals(40L, live.balance("u-7"))
                System.clearProperty("calrivex.live.url")
            }
        }
    }

    /** The gift menu shown anywhere among the screen's fragments. */
    private fun giftMenu(fm: FragmentManager): GiftsBottomSheet? =
        fm.fragments.firstNotNullOfOrNull { f: Fragment -> f as? GiftsBottomSheet ?: giftMenu(f.childFragmentManager) }

    /** The grid cell whose price reads [price]. */
    private fun price(view: View, price: String): View? = when {
        view is TextView && view.id == R.id.sns_gift_item_price && view.text.toString() == price -> view.parent.parent as View
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { price(view.getChildAt(it), price) }
        else -> null
    }
}
