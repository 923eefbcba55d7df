/*
 * Checks that the streams section of a show's details page opens the streams of the show's tag.
 * The interaction server gets empty interaction and metadata lists under "ctx-s1". The API server
 * gets show s1 with tag t1, a detail page with one streamer section, five broadcasts tagged t1 and
 * one tagged t2. After opening, the test taps the show, scrolls the details page until the section
 * shows, opens it, and expects a t1 streamer but not the t2 one. scrollTo does the scrolling by
 * driving ScrollBy on every scrollable Compose node.
 */
package de.calrivex.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.broadcasts.domain.model.Tag
import de.renmezo.calrivex.R
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import standin.interactions.InteractionServer

/**
 * The streams lane of a show's details page, from the launcher, opens the streams of the show's tag
 * (app API). The page shows its sections once the show's interactions have come from the
 * interaction server (here: none).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ShowStreamsTest {

    @Test
    fun theStreamsLaneOpensTheStreamsOfTheShowsTag() {
        InteractionServer().use { interactions ->
            interactions.putShow("ctx-s1", "[]")
            interactions.putMetadata("ctx-s1", "[]")
            AppApiServer().pointTheAppHere().use { api ->
                api.putShow("s1", "Morning Show", description = "Breakfast with the team")
                val show = api.showComponent("s1", "Morning Show", tmgId = "t1")
                api.setComponents("live-home", "main", listOf(show))
                api.setComponents("live-tv-channels", "main", listOf(show))
                api.setComponents("live-tv-channels", "survey", emptyList())
                api.setComponents("detail-page/s1", "main", listOf(api.sectionComponent("liveAppStreamerSection", "Gaming streams")))
                listOf("Anna", "Ben", "Cleo", "Dan", "Eve").forEachIndexed { i, name ->
                    api.addBroadcast(AppApiServer.Broadcast("b$i", name, null, 50 - i, mapOf("t1" to "Gaming"), emptyList(), false))
                }
                // The one broadcast outside t1; its absence shows the overview filters by the
                // show's tag.
                api.addBroadcast(AppApiServer.Broadcast("m1", "Zoe", null, 90, mapOf("t2" to "Music"), emptyList(), false))
                // Both tags are handed in, so t2 is known to the app and still must not appear.
                SignedInHome(api, listOf(Tag("t1", "Gaming"), Tag("t2", "Music")), interactions).use { home ->
                    val session = home.open("Morning Show")
                    session.click("Morning Show")
                    session.awaitText("Breakfast with the team", 20_000)
                    // On an 891 dp high screen the section may be below the fold, so it is
                    // scrolled into view before the tap.
                    session.scrollTo("Gaming streams")
                    session.click("Gaming streams")
                    session.awaitText(LaunchedApp.application.getString(R.string.community_description), 20_000)
                    // Eve is the last of the five t1 broadcasts.
                    session.awaitText("Eve")
                    // On failure the message lists the texts that were visible.
                    assertFalse(session.visibleTexts().toString(), "Zoe" in session.visibleTexts())
                }
            }
        }
    }

    /** Scrolls the screen's list down until it shows [text]. */
    private fun Activity.scrollTo(text: String) {
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { nodes(it) }
        // Each settle step re-checks the text; if absent, every scrollable node is scrolled down
        // by 300 px. The `&& false` makes that branch always false, so it only scrolls, and the
        // wait ends when the text shows or after 20 s.
        LaunchedApp.settleUntil(20_000) {
            text in visibleTexts() || roots(window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null && it.config.getOrNull(SemanticsActions.ScrollBy) != null }
                .onEach { it.config[SemanticsActions.ScrollBy].action!!(0f, 300f) }.none() && false
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
