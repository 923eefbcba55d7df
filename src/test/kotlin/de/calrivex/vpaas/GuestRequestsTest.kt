package de.calrivex.vpaas

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.broadcast.guest.request.GuestRequestsFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A streamer on their own stream screen taps the guest button: the guest requests sheet lists the
 * viewers who asked (at the live library's server, stand-in) to join the broadcast as guests, and
 * a guest on stage's remove button asks to confirm the kick; with a second guest on stage, muting
 * them all is offered.
 */
@RunWith(RobolectricTestRunner::class)
class GuestRequestsTest {

    @Test
    fun theStreamerSeesTheViewersRequestsToJoin() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-7", "b7", viewers = 3)
                live.requestGuest("b7", "u-9", 9)
                live.setConfig(JsonParser.parseString("""{"live": {"guestStreaming": {"enabled": true}}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                LaunchedApp.runBroadcastService()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b7")).setup().get()
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Kim" }
                // the streamer's own broadcast, as starting it hands it to the screen
                screen.broadcastCallback.onBroadcastCreated(screen.broadcastCallback.broadcast)

                screen.broadcastCallback.onInputOverflowChanged(0, true, false)
                screen.findViewById<TextView>(R.id.guestBtn).performClick()
                fun names() = screen.liveFragment.childFragmentManager.fragments.filterIsInstance<GuestRequestsFragment>()
                    .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.sns_guest_requests_rv)?.let { list ->
                        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.sns_guest_name)?.text?.toString() }
                    }
                LaunchedApp.settleUntil(20_000) { names()?.contains("Lea") == true }
                assertEquals(listOf("Lea"), names())

                // Lea on stage (a guest's video can't show here, so the sheet gets her row as its active
                // list does): her remove button asks to confirm the kick
                val sheet = screen.liveFragment.childFragmentManager.fragments.filterIsInstance<GuestRequestsFragment>().single()
                val lea = sheet.viewModel.activeGuestsAndRequests.blockingFirst().second.single().copy(isActive = true)
                sheet.activeGuestsAdapter.submitList(listOf(lea))
                fun remove() = sheet.view?.findViewById<RecyclerView>(R.id.sns_guest_requests_rv)?.let { list ->
                    (0 until list.childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<View>(R.id.sns_guest_remove_btn) }
                }
                LaunchedApp.settleUntil(20_000) { remove() != null }
                remove()!!.performClick()
                LaunchedApp.settleUntil { sheet.childFragmentManager.findFragmentByTag("GuestNavigator:dialog:removeActiveGuest") != null }
                assertNotNull(sheet.childFragmentManager.findFragmentByTag("GuestNavigator:dialog:removeActiveGuest"))

                // With guest muting on (as a multi-guest config turns it on), a second guest joins Lea on
                // stage while the sheet is open: muting them all is offered
                sheet.isMuteAllEnabled = true
                sheet.guestListObserver.onChanged(listOf(lea, lea.copy(objectId = "g-2", userId = 10)) to emptyList())
                assertEquals(View.VISIBLE, sheet.activeGuestsMuteAllBtn.visibility)
                assertEquals(sheet.getString(R.string.sns_guest_requests_mute_all), sheet.activeGuestsMuteAllText.text.toString())
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
