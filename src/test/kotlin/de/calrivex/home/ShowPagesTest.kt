/*
 * Walks one show through its pages in an app launched from the launcher. An InteractionServer
 * holds a voting and a character's metadata under CONTEXT. An AppApiServer holds the show (an EPG
 * entry a day ahead, a link), the component lists of the home, channels, details and character
 * pages, and a FAQ envelope whose video is a generated silent WAV. SignedInHome opens the session,
 * and the test goes EPG card → link-out sheet → ACTION_VIEW intent, back, details → character
 * page, back, FAQ page, where it taps the video found by tapVideoOfPage and waits until the
 * MediaPlayer advances.
 */
package de.calrivex.home

import android.app.Activity
import android.content.Intent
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
import de.calrivex.broadcasts.domain.model.Tag
import de.calrivex.core.utils.ScopeHolder
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.mediaPlayer.player.MediaPlayer
import de.calrivex.home.SignedInHome.Companion.expandSheet
import de.renmezo.calrivex.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import standin.interactions.InteractionServer

/**
 * A show's pages, from the launcher: its EPG card on the home screen opens the show in the video
 * app through the link-out sheet; a tap on the show opens its details (description, streamers of
 * its tag, its cast from the interaction server's metadata), whose character opens the character
 * page with the interactions tagged for it, and whose FAQ link opens the content page, where the
 * explainer video plays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ShowPagesTest {

    @Test
    fun theEpgCardLinksOutAndTheDetailsOpenTheFaqAndTheCharacterPage() {
        val app = LaunchedApp.application
        InteractionServer().use { interactions ->
            interactions.putShow(CONTEXT, FOX_VOTING)
            // The metadata list holds the one character, fox, so the details page can list it in
            // its cast.
            interactions.putMetadata(CONTEXT, JSONArray().put(fox).toString())
            AppApiServer().pointTheAppHere().use { api ->
                val start = System.currentTimeMillis() / 1000 + 86_400
                api.putShow("s1", "Morning Show", description = "Breakfast with the team",
                    epg = listOf(Triple(start, start + 3600, 7)), links = mapOf("joyn" to LINK))
                // The context ties the show to the interaction data stored under CONTEXT; tmgId t1
                // matches the Tag handed to SignedInHome; showsEpg shows the EPG card on the
                // details page.
                val show = api.showComponent("s1", "Morning Show", context = CONTEXT, tmgId = "t1", showsEpg = true)
                api.setComponents("live-home", "main", listOf(show))
                api.setComponents("live-tv-channels", "main", listOf(show))
                api.setComponents("live-tv-channels", "survey", emptyList())
                // The section's tag "cast" matches a tag in fox's metadata, which is how the
                // character shows under "The cast".
                api.setComponents("detail-page/s1", "main", listOf(api.sectionComponent("liveAppInteractionSection", "The cast", tag = "cast")))
                // The page key uses fox's id c1, and the section tag "fox-votes" matches a tag of
                // FOX_VOTING, so its voting appears there.
                api.setComponents("candidate-page/c1", "main", listOf(api.sectionComponent("liveAppInteractionSection", "Fox votes", tag = "fox-votes")))
                // The FAQ page's video points at the temp WAV via a file URI; its list data gives
                // the question text awaited later.
                api.setEnvelope("/tvog/so-geht-es", JSONObject().put("displayName", "How voting works").put("type", "faq")
                    .put("thumbnailUrl", "").put("videoUrl", clip().toURI().toString())
                    .put("data", JSONArray().put(JSONObject().put("title", "Who may vote?").put("desc", "Everyone"))))
                SignedInHome(api, listOf(Tag("t1", "Gaming")), interactions).use { home ->
                    val session = home.open("Morning Show")
                    // consentChosenBefore is an extension declared inside SignedInHome, so it is
                    // called within `with(home)`.
                    with(home) { session.consentChosenBefore() }

                    val appName = app.getString(R.string.joyn)
                    // the card of the next broadcast (its day) opens the link-out sheet
                    val day = GlobalContext.get().get<DateUtils>()
                        .getDayName(java.time.Instant.ofEpochSecond(start).atZone(java.time.ZoneId.systemDefault()).dayOfWeek.ordinal)
                    session.awaitText(day, 20_000)
                    session.click(day)
                    session.awaitText(app.getString(R.string.show_now_on_app, "Morning Show", appName))
                    // The sheet opens half-way; dragging it up brings the "to the app" button
                    // within reach.
                    session.expandSheet()
                    session.click(app.getString(R.string.to_the_app, appName))
                    // nextStartedActivity returns and consumes the intent the app asked Android to
                    // start, so the link-out is checked without another app.
                    val linkOut = shadowOf(app).nextStartedActivity
                    assertEquals(Intent.ACTION_VIEW, linkOut.action)
                    assertEquals(LINK, linkOut.dataString)
                    // Back closes the link-out and returns to the screen with the show.
                    session.onBackPressedDispatcher.onBackPressed()

                    session.click("Morning Show")
                    session.awaitText("Breakfast with the team", 20_000)
                    // "The Fox" is the label from the character metadata.
                    session.awaitText("The Fox")
                    session.click("The Fox")
                    // The character page shows the metadata description, then the section and
                    // voting label checked next.
                    session.awaitText("A singer behind a mask", 20_000)
                    session.awaitText("Fox votes")
                    session.awaitText("Vote for the Fox")
                    // Back returns to the details page, whose cast section is awaited next.
                    session.onBackPressedDispatcher.onBackPressed()

                    session.awaitText("The cast")
                    session.click(app.getString(R.string.pola_explains_how_it_works))
                    session.awaitText("How voting works", 20_000)
                    session.awaitText("Who may vote?")
                    session.tapVideoOfPage("How voting works")
                    val player = GlobalContext.get().get<ScopeHolder>().getScope().get<MediaPlayer>()
                    // settleUntil reports whether the condition came true; a position above 0
                    // shows playback advanced, not just that the player reports playing.
                    assertTrue("the explainer did not play", LaunchedApp.settleUntil { player.isPlaying() && player.getPosition() > 0 })
                }
            }
        }
    }

    /** The content page's video (the first tap target of the page's list, above its [title]). */
    private fun Activity.tapVideoOfPage(title: String) {
        // Collects every Compose root under a view, descending ViewGroups depth-first; other views
        // yield nothing.
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Lazy pre-order walk: the node first, then each child's subtree in order.
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap { nodes(it) }
        // Texts of a node are joined with ", " before comparing, so the title must be a node's
        // whole text; `first` throws if no node matches.
        var list: SemanticsNode? = roots(window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString { t -> t.text } == title }
        // Climbs from the title to the nearest ancestor with a vertical scroll range, the page's
        // list; it ends at null if there is none.
        while (list != null && list.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) == null) list = list.parent
        // The list's first clickable node in pre-order is taken as the video above the title;
        // `action!!` throws if the action carries no lambda.
        nodes(list ?: error("\"$title\" is in no list")).first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!()
        // Lets the click's effects run before the caller checks the player.
        LaunchedApp.settle()
    }

    /** Two seconds of silent 8 kHz mono 16-bit PCM in a WAV file. */
    private fun clip(): File {
        // 8000 samples/s × 2 bytes × 2 s = 32 000 bytes of sample data.
        val pcm = 8000 * 2 * 2
        // The standard 44-byte WAV header, written little-endian.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size is 36 + 32 000, the file length minus the 8 bytes of "RIFF" and the
            // size field.
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVE".toByteArray())
            // A 16-byte fmt chunk: format 1 (PCM), 1 channel, 8000 Hz, byte rate 16 000 = 8000 × 2
            // bytes.
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000)
            // Block align 2 bytes per frame, 16 bits per sample.
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcm)
        }
        // The data bytes are all zero, which is silence for 16-bit PCM.
        return File.createTempFile("explainer", ".wav").apply { writeBytes(header.array() + ByteArray(pcm)) }
    }

    /**
     * Character c1 of CONTEXT, type candidate, linked to show s1; its tag "cast" puts it into the
     * details page's cast section.
     */
    private val fox = JSONObject().put("id", "c1").put("productId", CONTEXT).put("type", "candidate")
        .put("description", "A singer behind a mask").put("label", "The Fox").put("refs", JSONArray()).put("images", JSONArray())
        .put("tags", JSONArray().put(JSONObject().put("id", "jm_format_page")).put(JSONObject().put("id", "cast")))
        .put("tvShow", JSONObject().put("id", "s1")).put("season", JSONObject().put("number", 1)).put("meta", JSONObject())

    companion object {
        // The same key is used for the interaction data and the show component's context.
        const val CONTEXT = "tvog-2022"

        /** A voting of the show tagged for the character c1 and its page's section "fox-votes". */
        val FOX_VOTING = """
            [{"id": "g1", "tvShowId": "s1", "tags": [{"id": "c1"}, {"id": "fox-votes"}],
              "teaser": {"type": "boxes", "label": "Vote for the Fox", "cta": {"label": "Abstimmen"}},
              "steps": [{"id": "s1", "type": "boxes", "interactionId": "q1", "title": "Vote for the Fox", "dimensions": []}]}]
        """.trimIndent()
        // The link expected as the data of the link-out intent.
        const val LINK = "https://video.example/shows/s1"

        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            // Runs once before the class's tests so the country check answers "de" for them.
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
