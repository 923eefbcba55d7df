/*
 * Checks that the talents section of a show's details page opens the talent overview. The
 * interaction server holds five voting interactions for show s1 under CONTEXT, each tagged
 * "talents". The `show` helper seeds the API server with the show and a details page that has one
 * talent section with the same tag. The test opens the details page, waits for the first talent
 * teaser there, taps the section's title and expects the overview with the talents' teasers.
 */
package de.calrivex.home

import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.renmezo.calrivex.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import standin.interactions.InteractionServer

/**
 * The talents lane of a show's details page, from the launcher, opens the talent overview with the
 * show's talent interactions (interaction server).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TalentOverviewTest {

    @Test
    fun theTalentsLaneOpensTheTalentOverview() {
        val talents = listOf("Jana", "Lou", "Mia", "Nils", "Olli")
        InteractionServer().use { interactions ->
            interactions.putShow(CONTEXT, JSONArray(talents.mapIndexed { i, name ->
                JSONObject().put("id", "g$i").put("tvShowId", "s1")
                    .put("tags", JSONArray(listOf("jm_format_page", "talent", "talents").map { JSONObject().put("id", it) }))
                    .put("teaser", JSONObject().put("type", "boxes").put("label", "$name sings"))
                    .put("steps", JSONArray().put(JSONObject().put("id", "s$i").put("type", "boxes").put("interactionId", "q$i")
                        .put("title", "$name sings").put("dimensions", JSONArray())))
            }).toString())
            AppApiServer().pointTheAppHere().use { api ->
                show(api, api.sectionComponent("liveAppTalentSection", "The talents", tag = "talents"))
                SignedInHome(api, interactions = interactions).use { home ->
                    val session = home.open("Morning Show")
                    session.click("Morning Show")
                    // The details page already shows the first teaser, which shows the
                    // interactions have arrived.
                    session.awaitText("Jana sings", 20_000)
                    session.click("The talents")
                    // The overview's own heading distinguishes it from the details page, which
                    // shows the same teasers.
                    session.awaitText(LaunchedApp.application.getString(R.string.news_from_the_talents), 20_000)
                    session.awaitText("Jana sings")
                    session.awaitText("Lou sings")
                }
            }
        }
    }

    /** The show "Morning Show" (tag t1) on the home screen, its details page with [section]. */
    private fun show(api: AppApiServer, section: JSONObject) {
        api.putShow("s1", "Morning Show", description = "Breakfast with the team")
        // The context ties the show to the interactions stored under CONTEXT.
        val show = api.showComponent("s1", "Morning Show", context = CONTEXT, tmgId = "t1")
        api.setComponents("live-home", "main", listOf(show))
        api.setComponents("live-tv-channels", "main", listOf(show))
        // The channels page gets its show list and an empty survey group.
        api.setComponents("live-tv-channels", "survey", emptyList())
        api.setComponents("detail-page/s1", "main", listOf(section))
    }

    companion object {
        /**
         * The key shared by the interaction data and the show component's context.
         */
        const val CONTEXT = "morning-show"

        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
