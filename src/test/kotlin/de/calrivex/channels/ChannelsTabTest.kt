/*
 * Drives a signed-in user from the launcher onto the CHANNELS tab and checks the channel lists
 * both in the view model and on the screen. The test seeds an InteractionServer with one voting
 * and an AppApiServer with three shows and the ui builder's component lists, opens the home
 * through SignedInHome, and switches the bottom navigation. It then reads the ChannelsFragment's
 * view model state directly. tapFirstChannel walks the Compose semantics trees of the window to
 * tap the first clickable node after the channels heading. The test then waits for the details
 * page texts, which come from both servers.
 */
package de.calrivex.channels

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.channels.ui.ChannelsFragment
import de.calrivex.channels.ui.ChannelsViewState
import de.calrivex.core.viewstate.Async
import de.calrivex.home.SignedInHome
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import standin.interactions.InteractionServer

/**
 * The CHANNELS tab of a signed-in user, from the launcher: all shows that the ui builder lists for
 * the channels screen, active ones first, with the surveys below; a tap on a show opens its details
 * with its interactions from the interaction server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChannelsTabTest {

    @Test
    fun channelsListAllShowsActiveFirstAndAShowOpensWithItsInteractions() {
        // The interaction server is not pointed at the app with pointTheAppHere; it is handed to
        // SignedInHome instead, and use closes both servers in reverse order of opening.
        InteractionServer().use { interactions ->
            interactions.putShow("ctx-dance", DANCE_VOTING)
            AppApiServer().pointTheAppHere().use { api ->
                api.putShow("quiz", "Quiz Night", imageUrl = "https://img.example/quiz")
                api.putShow("dance", "Dance Stars", description = "Dancing with the stars", imageUrl = "https://img.example/dance")
                api.putShow("poll", "Big Poll", imageUrl = "https://img.example/poll")
                // The one dance component goes onto the home lane and into the channels list;
                // home.open waits for "Dance Stars", which only the home lane provides at that
                // point.
                val dance = api.showComponent("dance", "Dance Stars")
                api.setComponents("live-home", "main", listOf(dance))
                // The published order is quiz (inactive) and then dance, but the assertion below
                // expects dance first, so the shown order comes from the active flag and not from
                // this list's order.
                api.setComponents("live-tv-channels", "main", listOf(api.showComponent("quiz", "Quiz Night", isShowActive = false), dance))
                // The "survey" slot of the same screen feeds the surveys list; it holds only
                // "poll", which is the single survey id expected below.
                api.setComponents("live-tv-channels", "survey", listOf(api.showComponent("poll", "Big Poll")))
                // The dance details page gets one liveAppInteractionSection tagged "vote";
                // DANCE_VOTING carries the tag "vote" as well, and its title "Best move?" is
                // awaited in that page.
                api.setComponents("detail-page/dance", "main", listOf(api.sectionComponent("liveAppInteractionSection", "Vote now", tag = "vote")))
                SignedInHome(api, interactions = interactions).use { home ->
                    val session = home.open("Dance Stars")
                    // Setting selectedItemId selects the CHANNELS item through the
                    // BottomNavigationView's own selection handling, the same way a tap on it
                    // would.
                    session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_channels
                    session.awaitText("Hier kannst du mitmachen")
                    session.awaitText("Wo möchtest du noch mitmachen?")

                    val fragment = session.channelsFragment()
                    // Reads the newest value that the view model's flow for
                    // ChannelsViewState.Channels replays; it gives null while no state exists or
                    // while the channels are not an Async.Success, for example while they are
                    // still loading.
                    fun channels() = (fragment.viewModel.stateFlowOf(ChannelsViewState.Channels::class)
                        .replayCache.lastOrNull()?.channels as? Async.Success)?.value
                    fun surveys() = (fragment.viewModel.stateFlowOf(ChannelsViewState.Surveys::class)
                        .replayCache.lastOrNull()?.surveys as? Async.Success)?.value
                    // Polls until both lists are loaded; assertTrue fails if settleUntil gives up
                    // first.
                    assertTrue(LaunchedApp.settleUntil { channels() != null && surveys() != null })
                    // Worked order: dance is not marked inactive and quiz is, so ["Quiz Night",
                    // "Dance Stars"] as published comes out as ["Dance Stars", "Quiz Night"].
                    assertEquals(listOf("Dance Stars", "Quiz Night"), channels()!!.map { it.showTitle })
                    assertEquals("https://img.example/dance#channel", channels()!!.first().image.buildUrl())
                    assertEquals(listOf("poll"), surveys()!!.map { it.showId })

                    // After the ordering check, dance is the first channel, so this tap opens the
                    // dance details.
                    session.tapFirstChannel()
                    // Waits up to 20 s, because the details need the description from the API and
                    // the section contents from the interaction server.
                    session.awaitText("Dancing with the stars", 20_000)
                    session.awaitText("Vote now")
                    session.awaitText("Best move?")
                }
            }
        }
    }

    /**
     * single() throws if the nav host holds no ChannelsFragment or more than one, so the tab must
     * already have been selected.
     */
    private fun UserSessionActivity.channelsFragment(): ChannelsFragment {
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment
        return navHost.childFragmentManager.fragments.filterIsInstance<ChannelsFragment>().single()
    }

    /** Taps the first show's image (the first tap target after the channels' heading). */
    private fun Activity.tapFirstChannel() {
        // Collects the Compose roots in the view tree depth-first; views that are neither a
        // Compose root nor a ViewGroup add nothing.
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Lists a node and then its descendants in pre-order, over the unmerged tree, so each
        // clickable child shows up as its own node.
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { nodes(it) }
        val all = roots(window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        // If the heading is missing, indexOfFirst gives -1, drop(0) keeps everything, and the
        // search starts at the very first node.
        val heading = all.indexOfFirst { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } == "Hier kannst du mitmachen" }
        // first throws when no clickable node follows the heading; the OnClick lambda is called
        // directly, and !! throws if the action holds no lambda.
        all.drop(heading + 1).first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!()
        // Lets the navigation and recomposition that the click started run before the caller
        // awaits texts.
        LaunchedApp.settle()
    }

    /**
     * DANCE_VOTING holds one voting for show "dance" with a single step that allows exactly one
     * vote between the two dimensions "spin" and "jump".
     */
    companion object {
        /** A voting of the show, for its details page ("jm_format_page") in the section tagged "vote". */
        val DANCE_VOTING = """
            [{"id": "g1", "tvShowId": "dance", "tags": [{"id": "jm_format_page"}, {"id": "vote"}],
              "teaser": {"type": "boxes", "label": "Best move?", "cta": {"label": "Abstimmen"}},
              "steps": [{"id": "s1", "type": "boxes", "interactionId": "q1", "title": "Best move?", "allowedVotes": {"min": 1, "max": 1},
                         "dimensions": [{"id": "spin", "label": "Spin"}, {"id": "jump", "label": "Jump"}]}]}]
        """.trimIndent()

        /**
         * Runs once for the class, before its test, so that the country check is set up when the
         * app starts.
         */
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
