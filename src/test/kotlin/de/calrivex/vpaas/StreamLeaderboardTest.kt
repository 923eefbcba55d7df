/*
 * Sets up three users, a gift, Lea's broadcast b2, a running contest and an enabled contests
 * config, then has Ben's client send three roses before the app is pointed at the live server. The
 * stream screen's contest preview is tapped to open the leaderboards, the top diamonds entry is
 * picked from the board spinner, and the rows must read Kim, then Lea. Tapping the first row must
 * open Kim's mini profile with its follow button hidden. Fragments are searched through all and
 * looked up again on each poll, since the preview, the leaderboard and the dialog sit in nested
 * fragment managers.
 */
package de.calrivex.vpaas

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.broadcast.contest.BroadcastContestPreviewFragment
import io.wondrous.sns.leaderboard.LeaderboardSpinnerItem
import io.wondrous.sns.leaderboard.main.LeaderboardMainFragment
import io.wondrous.sns.nextdate.tmgData
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.ui.MiniProfileDialogFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A signed-in viewer opens the leaderboards from the streamer's contest on the stream screen as the
 * app opens it and picks the global top diamonds board: the live library's server (stand-in) ranks
 * the users by the diamonds of the gifts they were sent today; one's own row opens one's mini
 * profile, without follow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamLeaderboardTest {

    private fun all(fragments: FragmentManager): List<Fragment> = fragments.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun theTopDiamondsBoardRanksTheUsersByTheGiftsTheyWereSent() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                // Ben's 100 credits pay for the three roses, at the price of 10 given to addGift
                // below.
                live.addUser("u-8", "none-8", "Ben", credits = 100)
                live.addUser("u-9", "none-9", "Lea")
                live.addGift("rose", "Rose", 10)
                live.startBroadcast("u-9", "b2", viewers = 12)
                // Lea's contest score lets the preview render; the expected top diamonds rows
                // below do not follow it.
                live.addContest("spring", "Spring Cup", System.currentTimeMillis() - 60_000, System.currentTimeMillis() + 3_600_000,
                    scores = mapOf("u-9" to 50L))
                live.setConfig(JsonParser.parseString("""{"contests": {"enabled": true, "viewerPlacementEnabled": true}}""").asJsonObject)
                // Ben's app sends Lea a rose, then Kim two
                val gifts = live.tmgData("none-8").gifts()
                // Recipients in order: Lea once, Kim twice; blockingGet waits for each send to
                // finish before the next one starts.
                listOf("u-9", "u-7", "u-7").forEach { gifts.sendGift("b2", "rose", "", it).blockingGet() }
                // Set only after the gifts, so that the app's startup initializers and screen pick
                // up this URL.
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()

                var preview: BroadcastContestPreviewFragment? = null
                assertTrue("no contest on the page", LaunchedApp.settleUntil(20_000) {
                    preview = all(screen.supportFragmentManager).filterIsInstance<BroadcastContestPreviewFragment>()
                        .firstOrNull { it.view?.isShown == true && it.flipperView.childCount > 0 }
                    preview != null
                })
                preview!!.flipperView.performClick()
                // Looked up again on every call, so a poll sees the leaderboard fragment as soon
                // as its view exists.
                val main = { all(preview!!.childFragmentManager).filterIsInstance<LeaderboardMainFragment>().firstOrNull { it.view != null } }
                val spinner = { main()?.requireView()?.findViewById<Spinner>(R.id.sns_leaderboard_type_spinner) }
                // Index of the top diamonds item in the spinner's adapter, or -1 while the spinner
                // or adapter is missing or the item is not offered.
                val topDiamonds = { spinner()?.adapter?.let { a -> (0 until a.count).indexOfFirst { a.getItem(it) == LeaderboardSpinnerItem.topDiamonds } } ?: -1 }
                assertTrue("no top diamonds board offered", LaunchedApp.settleUntil(20_000) { topDiamonds() >= 0 })
                spinner()!!.setSelection(topDiamonds())
                val list = { main()?.view?.findViewById<RecyclerView>(R.id.sns_leaderboard_list) }
                fun names() = list()?.let { list -> (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.snsLbUserName)?.text?.toString() } }
                // Two roses put Kim above Lea, who got one; Ben only sent gifts and is not
                // expected in the list.
                assertTrue("top diamonds: ${names()}", LaunchedApp.settleUntil(20_000) { names() == listOf("Kim", "Lea") })

                // Once the wait above has matched, row 0 is Kim's.
                list()!!.getChildAt(0).performClick()
                fun profileName() = (screen.supportFragmentManager.findFragmentByTag(MiniProfileDialogFragment.TAG) as? MiniProfileDialogFragment)
                    ?.view?.findViewById<TextView>(R.id.sns_mini_profile_name)?.text?.toString()
                assertTrue("mini profile: ${profileName()}", LaunchedApp.settleUntil(20_000) { profileName() == "Kim" })
                // The dialog is found by tag once profileName has matched, and its follow button
                // must not be shown on this profile.
                assertFalse(screen.supportFragmentManager.findFragmentByTag(MiniProfileDialogFragment.TAG)!!.requireView()
                    .findViewById<View>(R.id.sns_mini_profile_follow).isShown)
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
