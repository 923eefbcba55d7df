package de.calrivex.liveInteractionBar

import android.animation.ValueAnimator
import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.home.SignedInHome
import de.calrivex.interactions.ShowInteractionFromHome.Companion.find
import de.renmezo.calrivex.R
import de.renmezo.eve_core.voting.ui.VotingUi
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import standin.interactions.InteractionServer

/**
 * The live interaction bar ("vote now") over the tabs of a signed-in user, from the launcher: while
 * the interaction server runs a sticky voting ("jm_global_sticky_teaser") of a home show, the bar
 * shows its label over the HOME and CHANNELS tabs and opens the voting; it goes when the voting ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveInteractionBarTest {

    @Test
    fun voteNowBarShowsOverTheTabsWhileAStickyVotingRuns() {
        // Animations off, as in a device's developer options: the bar's pulse stays still.
        Settings.Global.putFloat(LaunchedApp.application.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
        InteractionServer().use { interactions ->
            interactions.putShow(CONTEXT, "[]")
            AppApiServer().pointTheAppHere().use { api ->
                api.putShow("quiz", "Quiz Night")
                val quiz = api.showComponent("quiz", "Quiz Night", context = CONTEXT)
                api.setComponents("live-home", "main", listOf(quiz))
                api.setComponents("live-tv-channels", "main", listOf(quiz))
                api.setComponents("live-tv-channels", "survey", emptyList())
                SignedInHome(api, interactions = interactions).use { home ->
                    val session = home.open("Quiz Night")
                    assertTrue(LaunchedApp.settleUntil { BAR !in session.composedTexts() })

                    interactions.putShow(CONTEXT, sticky(System.currentTimeMillis() / 1000 - 60))
                    assertTrue(LaunchedApp.settleUntil { BAR in session.composedTexts() })
                    session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_channels
                    session.awaitText("Hier kannst du mitmachen")
                    assertTrue(LaunchedApp.settleUntil { BAR in session.composedTexts() })

                    session.tapComposed(BAR)
                    assertTrue("no voting dialog opened", LaunchedApp.settleUntil { session.window.decorView.find(VotingUi::class.java) != null })

                    interactions.putShow(CONTEXT, "[]")
                    assertTrue(LaunchedApp.settleUntil { BAR !in session.composedTexts() })
                }
            }
        }
    }

    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { nodes(it) }

    private fun Activity.composedNodes() = roots(window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    /** The texts composed on the screen (placed or not: the bar sits at the bottom edge of the tab). */
    private fun Activity.composedTexts(): List<String> =
        composedNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { t -> t.text } }

    /** Taps where [text] is composed (the tap target under it: the bar's background lies beneath its label). */
    private fun Activity.tapComposed(text: String) {
        val all = composedNodes()
        val center = all.first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { t -> t.text } == text }.boundsInRoot.center
        all.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.contains(center) }
            .minBy { it.boundsInRoot.width * it.boundsInRoot.height }
            .config[SemanticsActions.OnClick].action!!()
        LaunchedApp.settle()
    }

    companion object {
        const val CONTEXT = "ctx-quiz"
        const val BAR = "WER GEWINNT?"

        /** A sticky voting of the show that started at [start] (seconds). */
        fun sticky(start: Long) = """
            [{"id": "g1", "tvShowId": "quiz", "tags": [{"id": "jm_global_sticky_teaser"}],
              "teaser": {"type": "boxes", "label": "Wer gewinnt?", "startDate": $start, "cta": {"label": "Los"}},
              "steps": [{"id": "s1", "type": "boxes", "interactionId": "q1", "title": "Wer gewinnt?", "allowedVotes": {"min": 1, "max": 1},
                         "dimensions": [{"id": "a", "label": "Anna"}, {"id": "b", "label": "Ben"}]}]}]
        """.trimIndent()

        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
