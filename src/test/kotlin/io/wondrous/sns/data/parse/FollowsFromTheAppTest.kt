package io.wondrous.sns.data.parse

import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * Following a streamer through the app's live library (its data component's follows, at the Parse
 * server) against the stand-in: the streamer gains the follower and shows in the following feed
 * until unfollowed.
 */
@RunWith(RobolectricTestRunner::class)
class FollowsFromTheAppTest {

    @Test
    fun followingAStreamerAddsTheFollowerAndTheFollowingFeedUntilUnfollowed() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-8", "none-8", "Max")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-8", "b1", viewers = 3)
                live.startBroadcast("u-9", "b2", viewers = 12)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                val data = SnsLive.from(LaunchedApp.application).repositories
                // the live library signs in at the gateway; its Parse session is that sign-in's
                data.config().liveConfig.blockingFirst()
                val follows = data.follows()

                // A local function, so every call sends a fresh request. The Page cast cannot be
                // checked, hence the suppression; each item is reduced to its broadcast id.
                @Suppress("UNCHECKED_CAST")
                fun followingFeed() = (data.videos().observeFollowingVideos(20, "u-7", "0")
                    .timeout(20, TimeUnit.SECONDS).blockingFirst() as Page<MetadataItem>).items.map { it.broadcast.objectId }
                // Following from broadcast b2, with "miniprofile" as its source argument; the
                // timeout keeps the test from hanging if the call never completes.
                follows.followUser("u-9", "miniprofile", "b2").timeout(20, TimeUnit.SECONDS).blockingAwait()
                assertEquals(listOf("u-7"), live.followers("u-9"))
                assertTrue(follows.isFollowing("u-9").blockingGet())
                assertEquals(listOf("b2"), followingFeed())

                follows.unfollowUser("u-9").blockingAwait()
                assertEquals(emptyList<String>(), live.followers("u-9"))
                assertFalse(follows.isFollowing("u-9").blockingGet())
                // After the unfollow, b2 drops out and the feed is empty.
                assertEquals(emptyList<String>(), followingFeed())
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
