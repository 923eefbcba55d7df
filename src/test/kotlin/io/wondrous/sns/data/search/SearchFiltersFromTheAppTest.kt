package io.wondrous.sns.data.search

import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The live feeds' search filters of the app's live library (its data component's search) against
 * the stand-in gateway: the live config's defaults until the user sets filters, then those, with
 * the feeds told to reload; "near my age" only where the config offers it.
 */
@RunWith(RobolectricTestRunner::class)
class SearchFiltersFromTheAppTest {

    @Test
    fun configDefaultsUntilTheUserSetsFiltersThenTheSetOnes() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.setConfig(JsonParser.parseString(
                    """{"live": {"filters": {"defaultGender": "female", "defaultOrientation": "men"}}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                val search = SnsLive.from(LaunchedApp.application).repositories.search()
                fun filters() = search.getFilters().timeout(20, TimeUnit.SECONDS).blockingFirst()

                assertEquals(listOf("female", "men"), filters().let { listOf(it.gender, it.wantsToMeet) })

                val reloads = search.clearFilters().test()
                search.setFilters(SnsSearchFilters(gender = "male", isNearMyAge = true, country = "de"))
                reloads.assertValueCount(1)
                val set = filters()
                assertEquals(listOf("male", null, "de"), listOf(set.gender, set.wantsToMeet, set.country))
                assertFalse(set.isNearMyAge)
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
