package io.wondrous.sns.data.parse

import com.parse.ParseException
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The broadcasts of the app's live library (its data component's videos, from the Parse server)
 * against the stand-in: a stream's data by its id, the popular feed most watched first and paged,
 * a broadcast that ended left out, one the server doesn't have not found.
 */
@RunWith(RobolectricTestRunner::class)
class LiveBroadcastsFromTheAppTest {

    @Test
    fun streamDataAndThePopularFeedComeFromTheLiveBroadcasts() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-8", "none-8", "Max")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-8", "b1", viewers = 3)
                live.startBroadcast("u-9", "b2", viewers = 12)
                live.startBroadcast("u-8", "b3", viewers = 40)
                live.endBroadcast("b3")
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                val data = SnsLive.from(LaunchedApp.application).repositories
                // the live library signs in at the gateway; its Parse session is that sign-in's
                data.config().liveConfig.blockingFirst()
                val videos = data.videos()

                assertNull(videos.getCachedVideo("b2"))
                val broadcast = videos.getBroadcastInfo("b2").timeout(20, TimeUnit.SECONDS).blockingGet()
                assertEquals("Lea", broadcast.userDetails?.firstName)
                assertEquals(12, broadcast.viewersCount)
                assertTrue(broadcast.isActive)
                assertSame(broadcast, videos.getCachedVideo("b2"))
                // a broadcast the server doesn't have fails as not found and is not cached
                videos.getBroadcastInfo("b9").test().awaitDone(20, TimeUnit.SECONDS)
                    .assertError { it is ParseException && it.code == ParseException.OBJECT_NOT_FOUND }
                assertNull(videos.getCachedVideo("b9"))

                @Suppress("UNCHECKED_CAST")
                fun popular(cursor: String) = videos.observePopularVideos(1, SnsSearchFilters(), cursor)
                    .timeout(20, TimeUnit.SECONDS).blockingFirst() as Page<MetadataItem>
                val first = popular("0")
                assertEquals(listOf("b2"), first.items.map { it.broadcast.objectId })
                val second = popular(first.cursor!!)
                assertEquals(listOf("b1"), second.items.map { it.broadcast.objectId })
                assertNull(second.cursor)
                // a country and a region of the filters are both sent
                videos.observePopularVideos(1, SnsSearchFilters(country = "DE", region = "Bavaria"), "0").timeout(20, TimeUnit.SECONDS).blockingFirst()
                val call = live.parseCalls.last()
                assertTrue(call, call.contains("\"country\":\"DE\"") && call.contains("\"regionName\":\"Bavaria\""))
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
