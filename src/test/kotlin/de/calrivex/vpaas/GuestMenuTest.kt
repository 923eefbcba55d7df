/*
 * Sets up broadcast b7 by u-7, with u-9 accepted as a guest at uid 9 and shown small. It opens the
 * stream screen as the streamer, opens the guest menu for uid 9 and picks the large size. Then it
 * polls the live server until b7's guest display reads large. Guest streaming is switched on in
 * the live config, and the broadcast service runs before the screen is built. The guest view model
 * is taken from a ViewModelProvider on the screen itself, so it shares the screen's view model
 * store.
 */
package de.calrivex.vpaas

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.BroadcastFragment
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.broadcast.guest.menu.GuestMenuBottomSheetFragment
import io.wondrous.sns.di.Injector
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The streamer of a broadcast with one guest taps the guest: the guest menu offers their profile,
 * following them and the sizes the guest may show at other than the current one; picking one
 * shows the guest at that size.
 */
@RunWith(RobolectricTestRunner::class)
class GuestMenuTest {

    @Test
    fun theStreamerShowsTheirGuestLargeFromTheGuestMenu() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-7", "b7", viewers = 3)
                // requestGuest returns the request, which is passed straight to acceptGuest. 9 is
                // the guest's uid, and the menu is later opened with it.
                live.acceptGuest(live.requestGuest("b7", "u-9", 9))
                // The guest starts at small, which is why the expected menu offers large and
                // medium but not small.
                live.setGuestDisplay("b7", "small")
                live.setConfig(JsonParser.parseString("""{"live": {"guestStreaming": {"enabled": true}}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                // The broadcast service is started before the screen is built, after the startup
                // initializers have run.
                LaunchedApp.runBroadcastService()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b7")).setup().get()
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Kim" }
                // the streamer's own broadcast, as starting it hands it to the screen
                screen.broadcastCallback.onBroadcastCreated(screen.broadcastCallback.broadcast)
                val guests = ViewModelProvider(screen, Injector.get(screen).viewModelFactory())[GuestViewModel::class.java]
                // Waits until the view model holds details for uid 9 before the guest's name is
                // clicked.
                LaunchedApp.settleUntil(20_000) { guests.getGuestDetailsByUid(9) != null }

                // The name click is sent straight to the first BroadcastFragment among the live
                // fragment's children, passing the guest's uid.
                screen.liveFragment.childFragmentManager.fragments.filterIsInstance<BroadcastFragment>().first().onGuestNameClicked(9)
                // Returns null while no menu sheet or item list exists. Otherwise it returns the
                // text1 view of each child the list has laid out, in order.
                fun items() = screen.liveFragment.childFragmentManager.fragments.filterIsInstance<GuestMenuBottomSheetFragment>()
                    .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.sns_menu_items_list)?.let { list ->
                        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1) }
                    }
                // Waiting for three or more items only lets the list fill; the next line checks
                // the exact four items.
                LaunchedApp.settleUntil(20_000) { items().orEmpty().size >= 3 }
                assertEquals(listOf("View profile", "Follow", "Show guest large", "Show guest medium"), items()!!.map { it.text.toString() })

                (items()!!.first { it.text == "Show guest large" }.parent as android.view.View).performClick()
                // The click went to the item's parent row. This polls the live server's stored
                // display for b7 until it changes from small to large.
                LaunchedApp.settleUntil(20_000) { live.guestDisplay("b7") == "large" }
                assertEquals("large", live.guestDisplay("b7"))
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
