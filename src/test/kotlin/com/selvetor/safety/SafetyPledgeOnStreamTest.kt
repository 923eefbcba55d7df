/*
 * Drives the stream screen end to end against a local sign-in server and a local live server: two
 * broadcasts and a config turning the pledge on with no delay are set up, the app is signed in and
 * started, the first stream must show the pledge, each page is passed with its button, and the
 * second stream must show none.
 */
package com.selvetor.safety

import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonParser
import com.selvetor.widget.DisableableViewPager
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The safety pledge over the signed-in app's stream screen, as the live config turns it on: shown
 * over the first stream, paged through with "I pledge", and not shown over the next stream.
 */
@RunWith(RobolectricTestRunner::class)
class SafetyPledgeOnStreamTest {

    /**
     * Builds the stream screen for a broadcast and waits until its host name shows the expected
     * streamer, so the stream is loaded before the pledge is looked for; settleUntil stretches the
     * wait by its load factor.
     */
    private fun open(broadcastId: String, streamer: String): LiveStreamActivity {
        val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
            LiveStreamActivity.createIntent(LaunchedApp.application, broadcastId)).setup().get()
        assertTrue(LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == streamer })
        return screen
    }

    /**
     * Null while no pledge fragment is attached under the live fragment.
     */
    private fun LiveStreamActivity.pledge() =
        liveFragment.childFragmentManager.findFragmentByTag("SafetyPledgeFragment") as SafetyPledgeFragment?

    @Test
    fun thePledgeIsShownOverTheFirstStreamOnly() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.addUser("u-8", "none-8", "Max")
                live.startBroadcast("u-9", "b2", viewers = 12)
                live.startBroadcast("u-8", "b3", viewers = 4)
                live.setConfig(JsonParser.parseString("""{"safety": {"pledge": {"enabled": true, "delayAfterRegSec": {"normal": 0}}}}""").asJsonObject)
                // Set before the startup initializers run, and cleared at the end of the test.
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()

                val first = open("b2", "Lea")
                assertTrue(LaunchedApp.settleUntil(20_000) {
                    first.pledge()?.view?.findViewById<DisableableViewPager>(R.id.safety_pledge_view_pager)?.adapter?.count == 4
                })
                val pager = first.pledge()!!.pager
                // The pager must stand on each page in order; its children can include
                // neighbouring pages, so the shown one is picked by its page before its next
                // button is pressed.
                SafetyPledgeViewModel.pageOrder.forEachIndexed { index, page ->
                    assertEquals(index, pager.currentItem)
                    fun shown() = (0 until pager.childCount).map { pager.getChildAt(it) as SafetyPledgePageView }.firstOrNull { it.page == page }
                    assertTrue(LaunchedApp.settleUntil { shown() != null })
                    shown()!!.findViewById<Button>(R.id.safety_pledge_page_next_button).performClick()
                }
                assertTrue(LaunchedApp.settleUntil { first.pledge() == null })

                val next = open("b3", "Max")
                // A fixed wait gives the pledge time to appear before its absence is checked.
                LaunchedApp.settle(3000)
                assertNull(next.pledge())
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
