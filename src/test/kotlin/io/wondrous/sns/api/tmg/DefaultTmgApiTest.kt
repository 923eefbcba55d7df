package io.wondrous.sns.api.tmg

import com.google.gson.JsonObject
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.economy.media.ImageSize
import io.wondrous.sns.api.tmg.exception.giftorders.TmgInsufficientBalanceException
import io.wondrous.sns.api.tmg.live.request.SendLiveGiftRequest
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePatch
import io.wondrous.sns.api.tmg.profile.request.TmgRelationsPatch
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The gateway clients as the live builder creates them (the host's OkHttp builder with the OAuth
 * interceptor, the URLs from the app's config), against the stand-in gateway.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultTmgApiTest {

    /**
     * The seed is u1 (Ann) with 120 credits, a "rose" gift priced at 50, and u2 (Bob). The gift
     * test's numbers follow from these values.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann", credits = 120)
        addGift("rose", "Rose", 50)
        addUser("u2", "session-2", "Bob")
    }

    private val api = DefaultTmgApi(
        AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
        object : TmgApiConfig {
            override val baseUrl = server.realtimeUrl
            override val apiKey2 = server.apiUrl
        },
        object : TmgEconomyConfig {
            override val apiBaseUrl = server.apiUrl
            override val apiKey = server.apiUrl
        },
        OkHttpClient.Builder()
            .addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
                // This token is u1's session from the seed, which is why "me" resolves to Ann and
                // the authenticated user id is u1.
                override fun sessionToken() = "session-1"
                override fun invalidateSession() {}
            }))
            .build()
    )

    @After
    fun tearDown() = server.close()

    @Test
    fun profileUpdateIsReadBack() {
        assertEquals("Ann", api.profileApi().getProfile("me").blockingGet().firstName)

        api.profileApi().patchProfile(TmgProfilePatch().apply {
            firstName = "Anna"
            about = "hello"
        }).blockingGet()

        // Reading back by the explicit id rather than "me" shows the patch was stored on the
        // server.
        val profile = api.profileApi().getProfile("u1").blockingGet()
        assertEquals("Anna", profile.firstName)
        assertEquals("hello", profile.about)
        assertEquals("u1", api.authApi().getAuthenticatedUserId().blockingFirst())
    }

    @Test
    fun followShowsInTheRelationsAndFollowersAndUnfollowRemovesIt() {
        // u1 follows u2: u2's profile then reports following, one follower, and the server lists
        // u1 as that follower.
        api.profileApi().patchRelations("u2", TmgRelationsPatch(following = true)).blockingAwait()
        val followed = api.profileApi().getProfile("u2").blockingGet()
        assertTrue(followed.relations!!.following)
        assertEquals(1, followed.counters!!.totalFollowers)
        assertEquals(listOf("u1"), server.followers("u2"))

        // Unfollowing must clear both the relation flag and the server's follower list.
        api.profileApi().patchRelations("u2", TmgRelationsPatch(following = false)).blockingAwait()
        assertEquals(false, api.profileApi().getProfile("u2").blockingGet().relations!!.following)
        assertEquals(emptyList<String>(), server.followers("u2"))
    }

    @Test
    fun giftFromTheCatalogLowersTheBalanceUntilItNoLongerCoversIt() {
        val catalog = api.liveApi().api.getGiftsCatalog("credits", null, "").blockingGet().body()!!.items
        assertEquals(listOf("rose"), catalog.map { it.productId })
        assertEquals(50f, catalog[0].purchase.price)
        // A thumbnail asked for at 300 is expected under the gateway URL at the "320/rose.png"
        // path, not at 300.
        assertEquals(server.apiUrl + "320/rose.png", catalog[0].details?.getThumbnail(ImageSize(300)))

        // A fresh UUID is sent with each order. Balance trace: 120 − 50 = 70 after this send, 70 −
        // 50 = 20 after the next one, and the third is refused because 20 < 50.
        val order = api.liveApi().api.sendLiveGift(UUID.randomUUID(), SendLiveGiftRequest("rose", "u2", "b1", null, null))
            .blockingGet()
        assertEquals(70L, order.balances!!.single().balance.toLong())
        api.liveApi().api.sendLiveGift(UUID.randomUUID(), SendLiveGiftRequest("rose", "u2", "b1", null, null)).blockingGet()
        assertEquals(20L, api.economyApi().getBalance("credits").blockingGet().balance.toLong())

        // The raw error is passed through the live API's errorConverter to become a typed
        // exception, so assertError can match TmgInsufficientBalanceException. The test waits up
        // to 5 seconds for the Single to finish.
        val refused = api.liveApi().api.sendLiveGift(UUID.randomUUID(), SendLiveGiftRequest("rose", "u2", "b1", null, null))
            .onErrorResumeNext { e: Throwable -> io.reactivex.Single.error(api.liveApi().errorConverter.convertThrowable(e)) }
            .test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        refused.assertError(TmgInsufficientBalanceException::class.java)
        // The server balance staying at 20 shows the refused order charged nothing.
        assertEquals(20L, server.balance("u1"))
    }

    @Test
    fun realtimeMessageReachesTheTopicSubscriber() {
        val events = api.realtimeApi().authenticatedEvents("/general/user/u1").test()
        val message = JsonObject().apply { addProperty("type", "goal_updated") }
        // the subscription is sent once the socket is established
        val deadline = System.currentTimeMillis() + 20_000
        // The subscriber may not be registered yet, so publishing is retried every 20 ms for up to
        // 20 seconds while it returns 0.
        while (server.publish("/general/user/u1", message) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // A message on u2's topic must not reach u1's subscriber; the list assertion below expects
        // only the first message.
        server.publish("/general/user/u2", JsonObject().apply { addProperty("type", "other") })

        events.awaitCount(1, {}, 5000)
        assertEquals(listOf(message), events.values().map { it.message })
        events.dispose()
    }
}
