/*
 * Opens the stream screen for Lea's broadcast b2 while a contest runs with scores for Lea and Ben,
 * then waits for the contest preview to render. It taps the preview and polls the leaderboard
 * sheet until its rows read Lea, then Ben. Fragments are searched through all, because the preview
 * and the sheet sit in nested child fragment managers. The contests flags in the server's config
 * and the live URL property are set before the startup initializers and the screen run.
 */
package de.calrivex.vpaas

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
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A viewer sees the streamer's running contest on the stream screen as the app opens it, and taps
 * it for the contest's leaderboard; the contests come from the live library's server (stand-in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamContestPreviewTest {

    /**
     * Flattens a fragment tree depth first, each fragment before its children, so that nested
     * fragments are found at any depth.
     */
    private fun all(fragments: FragmentManager): List<Fragment> = fragments.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun aViewerTapsTheStreamersContestForItsLeaderboard() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-8", "none-8", "Ben")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2", viewers = 12)
                // The contest began 60_000 ms ago and ends 3_600_000 ms (an hour) from now, so it
                // is running when the screen loads.
                live.addContest("spring", "Spring Cup", System.currentTimeMillis() - 60_000, System.currentTimeMillis() + 3_600_000,
                    scores = mapOf("u-9" to 50L, "u-8" to 20L))
                live.setConfig(JsonParser.parseString("""{"contests": {"enabled": true, "viewerPlacementEnabled": true}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()

                var preview: BroadcastContestPreviewFragment? = null
                assertTrue("no contest on the page", LaunchedApp.settleUntil(20_000) {
                    // Only a preview whose view is shown and whose flipper holds a child counts,
                    // so the wait lasts until a contest is actually rendered.
                    preview = all(screen.supportFragmentManager).filterIsInstance<BroadcastContestPreviewFragment>()
                        .firstOrNull { it.view?.isShown == true && it.flipperView.childCount > 0 }
                    preview != null
                })
                preview!!.flipperView.performClick()
                // Null until the sheet tagged contests-preview-leaderboard and its list exist;
                // after that, the names of the rows currently attached to the list, top first.
                fun names() = preview!!.childFragmentManager.findFragmentByTag("contests-preview-leaderboard")?.let { sheet ->
                    all(sheet.childFragmentManager).mapNotNull { it.view?.findViewById<RecyclerView>(R.id.sns_leaderboard_list) }.firstOrNull()
                }?.let { list -> (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.snsLbUserName)?.text?.toString() } }
                // Scores of 50 for Lea and 20 for Ben put Lea first; Kim has no score and must not
                // appear.
                assertTrue("leaderboard: ${names()}", LaunchedApp.settleUntil(20_000) { names() == listOf("Lea", "Ben") })
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
