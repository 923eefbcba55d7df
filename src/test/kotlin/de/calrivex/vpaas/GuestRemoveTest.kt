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
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The guest requests sheet of a streamer with a guest on stage: the guest's remove button asks to
 * confirm the kick. (A class of its own: the live library's Parse client reaches only the first
 * live stand-in of a process, see GuestRequestsTest.)
 */
@RunWith(RobolectricTestRunner::class)
class GuestRemoveTest {

    @Test
    fun removingAnActiveGuestAsksToConfirmTheKick() {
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
                screen.broadcastCallback.onBroadcastCreated(screen.broadcastCallback.broadcast)

                screen.broadcastCallback.onInputOverflowChanged(0, true, false)
                screen.findViewById<TextView>(R.id.guestBtn).performClick()
                fun sheet() = screen.liveFragment.childFragmentManager.fragments.filterIsInstance<GuestRequestsFragment>().firstOrNull()
                fun rows() = sheet()?.view?.findViewById<RecyclerView>(R.id.sns_guest_requests_rv)?.let { list -> (0 until list.childCount).map(list::getChildAt) }.orEmpty()
                fun remove() = rows().firstNotNullOfOrNull { it.findViewById<View>(R.id.sns_guest_remove_btn) }
                LaunchedApp.settleUntil(20_000) { rows().any { it.findViewById<TextView>(R.id.sns_guest_name)?.text?.toString() == "Lea" } }
                // Lea on stage (a guest's video can't show here, so the sheet gets her row as its active list does)
                val lea = sheet()!!.viewModel.activeGuestsAndRequests.blockingFirst().second.single()
                sheet()!!.activeGuestsAdapter.submitList(listOf(lea.copy(isActive = true)))
                LaunchedApp.settleUntil(20_000) { remove() != null }
                remove()!!.performClick()
                fun kick() = sheet()!!.childFragmentManager.findFragmentByTag("GuestNavigator:dialog:removeActiveGuest")
                LaunchedApp.settleUntil { kick() != null }
                assertNotNull(kick())
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
