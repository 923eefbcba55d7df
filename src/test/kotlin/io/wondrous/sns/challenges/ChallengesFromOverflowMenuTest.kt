/*
 * Starts a sign-on server and a live server holding broadcast b2 by u-9 and one challenge, signs
 * u-7 in, and opens LiveStreamActivity as a viewer of b2. After the host's name appears, the
 * overflow menu is opened through the screen's broadcast callback and its challenges item is
 * clicked. The sheet found under the tag "challenges" must then show the one challenge's row.
 */
package io.wondrous.sns.challenges

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.challenges.bottomsheet.ChallengesBottomSheetDialogFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A viewer of a live broadcast picks "challenges" in the stream's overflow menu: the challenges
 * sheet opens with the viewer's challenges from the live gateway (stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class ChallengesFromOverflowMenuTest {

    @Test
    fun theOverflowMenusChallengesItemOpensTheViewersChallenges() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                // The broadcast id b2 is what createIntent below opens.
                live.startBroadcast("u-9", "b2", viewers = 12)
                // Challenges is the only item in the viewer overflow order.
                live.setConfig(JsonParser.parseString(
                    """{"viewersOverflowSort": ["challenges"], "challenges": {"enabled": true}}""").asJsonObject)
                live.addChallenge("watch", "Watch 2 streams", completionAmount = 2, prizeCredits = 20)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                // The wait's result is not asserted; it gives the screen time to load the
                // broadcast.
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }

                // Tells the screen that the overflow input changed, with the arguments 0, true and
                // false. The following lines expect the viewer overflow menu to appear.
                screen.broadcastCallback.onInputOverflowChanged(0, true, false)
                val menu = screen.findViewById<View>(R.id.sns_live_broadcast_viewer_overflow)
                val item = menu.findViewById<View>(R.id.challengesBtn)
                // isShown holds only once the item and all its parents are visible.
                assertTrue(LaunchedApp.settleUntil { item.isShown })
                item.performClick()

                // The lambdas look up the fragment and its list again on each poll, since both
                // appear only after the click.
                val sheet = { screen.supportFragmentManager.findFragmentByTag("challenges") as? ChallengesBottomSheetDialogFragment }
                val list = { sheet()?.view?.findViewById<RecyclerView>(R.id.sns_challenges_recycler_view) }
                // One challenge on the server means one row.
                assertTrue(LaunchedApp.settleUntil(20_000) { (list()?.childCount ?: 0) == 1 })
                assertEquals("Watch 2 streams", list()!!.getChildAt(0).findViewById<TextView>(R.id.challenge_view_title).text.toString())
                // The overflow menu hides once an item is picked.
                assertEquals(View.GONE, menu.visibility)
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
