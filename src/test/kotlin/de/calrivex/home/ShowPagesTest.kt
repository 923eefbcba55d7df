package de.calrivex.home

import android.content.Intent
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.broadcasts.domain.model.Tag
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.home.SignedInHome.Companion.clickDescribed
import de.calrivex.home.SignedInHome.Companion.expandSheet
import de.renmezo.calrivex.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
 * its tag, its cast from the interaction server's metadata), whose FAQ link opens the content page
 * and whose character opens the character page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ShowPagesTest {

    @Test
    fun theEpgCardLinksOutAndTheDetailsOpenTheFaqAndTheCharacterPage() {
        val app = LaunchedApp.application
        InteractionServer().use { interactions ->
            interactions.putShow(CONTEXT, "[]")
            interactions.putMetadata(CONTEXT, JSONArray().put(fox).toString())
            AppApiServer().pointTheAppHere().use { api ->
                val start = System.currentTimeMillis() / 1000 + 86_400
                api.putShow("s1", "Morning Show", description = "Breakfast with the team",
                    epg = listOf(Triple(start, start + 3600, 7)), links = mapOf("joyn" to LINK))
                val show = api.showComponent("s1", "Morning Show", context = CONTEXT, tmgId = "t1", showsEpg = true)
                api.setComponents("live-home", "main", listOf(show))
                api.setComponents("live-tv-channels", "main", listOf(show))
                api.setComponents("live-tv-channels", "survey", emptyList())
                api.setComponents("detail-page/s1", "main", listOf(api.sectionComponent("liveAppInteractionSection", "The cast", tag = "cast")))
                api.setEnvelope("/tvog/so-geht-es", JSONObject().put("displayName", "How voting works").put("type", "faq")
                    .put("thumbnailUrl", "").put("videoUrl", "https://video.example/explainer.mp4")
                    .put("data", JSONArray().put(JSONObject().put("title", "Who may vote?").put("desc", "Everyone"))))
                SignedInHome(api, listOf(Tag("t1", "Gaming")), interactions).use { home ->
                    val session = home.open("Morning Show")
                    with(home) { session.consentChosenBefore() }

                    val appName = app.getString(R.string.joyn)
                    // the card of the next broadcast (its day) opens the link-out sheet
                    val day = GlobalContext.get().get<DateUtils>()
                        .getDayName(java.time.Instant.ofEpochSecond(start).atZone(java.time.ZoneId.systemDefault()).dayOfWeek.ordinal)
                    session.awaitText(day, 20_000)
                    session.click(day)
                    session.awaitText(app.getString(R.string.show_now_on_app, "Morning Show", appName))
                    session.expandSheet()
                    session.click(app.getString(R.string.to_the_app, appName))
                    val linkOut = shadowOf(app).nextStartedActivity
                    assertEquals(Intent.ACTION_VIEW, linkOut.action)
                    assertEquals(LINK, linkOut.dataString)
                    session.onBackPressedDispatcher.onBackPressed()

                    session.click("Morning Show")
                    session.awaitText("Breakfast with the team")
                    session.awaitText("The Fox")
                    session.click(app.getString(R.string.pola_explains_how_it_works))
                    session.awaitText("How voting works")
                    session.awaitText("Who may vote?")
                    session.clickDescribed("Close")
                    LaunchedApp.settle()

                    session.click("The Fox")
                    session.awaitText("A singer behind a mask")
                }
            }
        }
    }

    private val fox = JSONObject().put("id", "c1").put("productId", CONTEXT).put("type", "candidate")
        .put("description", "A singer behind a mask").put("label", "The Fox").put("refs", JSONArray()).put("images", JSONArray())
        .put("tags", JSONArray().put(JSONObject().put("id", "jm_format_page")).put(JSONObject().put("id", "cast")))
        .put("tvShow", JSONObject().put("id", "s1")).put("season", JSONObject().put("number", 1)).put("meta", JSONObject())

    companion object {
        const val CONTEXT = "tvog-2022"
        const val LINK = "https://video.example/shows/s1"

        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
