/*
 * Wires DefaultTmgDataComponent the way the live builder does and checks its repositories end to
 * end against an SnsLiveStandInServer seeded with two users, one gift and three broadcasts. tmgApi
 * builds a DefaultTmgApi whose OAuth interceptor sends a fixed session token, and tmgData wraps
 * such an API in a data component. This lets one test act as u1 (session-1) and as u2 (session-2)
 * side by side. Some tests bypass the component and call the API and TmgConverter directly, or
 * build a single piece over an in-memory Room database. Tests that change the server's config
 * build a new component afterwards, and that new component is the one whose behaviour they check.
 */
package io.wondrous.sns.data.di

import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.exception.giftorders.TmgInsufficientBalanceException
import io.wondrous.sns.api.tmg.inventory.model.TmgInventoryResponse
import io.wondrous.sns.api.tmg.inventory.model.TmgInventoryResponseItem
import io.wondrous.sns.api.tmg.inventory.model.TmgVipKeyResponseItem
import io.wondrous.sns.api.tmg.inventory.model.TmgVipStatus
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePatch
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.data.model.inventory.VipBadgeExpiration
import io.wondrous.sns.data.economy.CurrencyBalance
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.model.defaultLocale
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.rx.Resource
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.tmg.converter.TmgConverter
import com.selvetor.config.di.builder
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The repositories of the data component as the live builder creates it, against the stand-in
 * gateway.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultTmgDataComponentTest {

    /**
     * u1 starts with no credits and u2 with 100, and the rose costs 50, so u2 can afford exactly
     * two roses. u1 owns b1 and b2, and u2 owns b9. Broadcast times are in seconds: b2's start of
     * 3_000 reads back as Date(3_000_000) in milliseconds.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Bob", credits = 100)
        addGift("rose", "Rose", 50)
        addBroadcast("u1", "b1", start = 1_000, end = 2_000, viewers = 5)
        addBroadcast("u2", "b9", start = 2_500, end = 2_600, viewers = 1)
        addBroadcast("u1", "b2", start = 3_000, end = 4_000, viewers = 7)
    }

    /**
     * Each call builds a separate API with its own OkHttp client, always sending the given
     * session, so one instance acts as exactly one user.
     */
    private fun tmgApi(session: String) = DefaultTmgApi(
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
                override fun sessionToken() = session
                override fun invalidateSession() {}
            }))
            .build()
    )

    /**
     * The api parameter lets a test share one API between its own direct calls and the component's
     * reads, as the own-profile test does.
     */
    private fun tmgData(session: String, api: DefaultTmgApi = tmgApi(session)) = api.let { api ->
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        DefaultTmgDataComponent(api, app, de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
            com.selvetor.config.di.TmgConfigComponent.builder().configApi(api.configApi()).tracker(io.wondrous.sns.tracker.NoopSnsTracker()).build(),
            com.meetme.broadcast.data.tokens.AsyncChannelTokenManager(com.meetme.broadcast.data.tokens.LruChannelTokenManager(), com.meetme.broadcast.data.tokens.LazyChannelTokenProducer()))
    }

    /**
     * Repackages u1's repositories as a DefaultSnsDataComponent, with an empty map for the
     * argument between config and profile; every test using data acts as u1.
     */
    private val data: DataComponent = tmgData("session-1").let { DefaultSnsDataComponent(it.streamHistory(), it.goals(), it.scheduledShows(), it.gifts(), it.config(), emptyMap(), it.profile(), it.userInfo(), it.balances(), it.claimCode(), it.leaderboards(), it.relations(), it.levels(), it.inventory(), it.payments(), it.contests(), metadata = it.metadata(), media = it.media()) }

    @After
    fun tearDown() = server.close()

    @Test
    fun announcementsAreReadOverAllPagesWithTheFeedbackModuleLastWhileTheConfigEnablesIt() {
        // Numbers are added as JSON numbers and everything else as strings, so nextShowStartTime
        // 10 reaches the converter as the number 10.
        fun details(vararg pairs: Pair<String, Any>) = com.google.gson.JsonObject().apply {
            pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
        }
        // Enabling live.feed.feedback before the component below is built is what adds the
        // feedback entry to the list.
        server.setConfig(com.google.gson.JsonParser.parseString("""{"live": {"feed": {"feedback": {"enabled": true}}}}""").asJsonObject)
        // Twenty web links, one poll and one show are on the server, 22 entries in all; the
        // feedback entry is added after them.
        repeat(20) { server.addAnnouncement("w$it", "webLink", details("bannerImageURL" to "b/@size_bucket", "webPageURL" to "https://page/$it")) }
        server.addAnnouncement("later", "poll", details("question" to "?"))
        server.addAnnouncement("s1", "show", details("bannerImageURL" to "s/@size_bucket", "webPageURL" to "https://show",
            "userId" to "sns:user:u2", "nextShowStartTime" to 10, "nextShowEndTime" to 20))

        val announcements = tmgData("session-1").announcements().announcements.blockingFirst()

        // 20 links + the show + the feedback entry = 22, so the poll is not in the result. In
        // banner URLs @size_bucket becomes large.
        assertEquals(22, announcements.size)
        assertEquals(io.wondrous.sns.data.model.announcement.WebLinkAnnouncement("w0", "b/large", "https://page/0"), announcements[0])
        assertEquals(io.wondrous.sns.data.model.announcement.ShowAnnouncement("s1", "s/large", 10, 20,
            io.wondrous.sns.data.model.TmgUserId("sns", "u2"), "https://show"), announcements[20])
        // The feedback entry comes after every announcement read from the server.
        assertEquals(io.wondrous.sns.data.model.announcement.FeedbackAnnouncement("mailto:feedback@mail.example"), announcements[21])
    }

    @Test
    fun theInStreamLeaderboardIsOnWhileTheConfigLeavesItUnset() {
        // The server has no leaderboard config, and the in-stream leaderboard still reports
        // enabled.
        assertTrue(tmgData("session-1").config().leaderboardConfig.blockingFirst().isEnabledInStream())
    }

    @Test
    fun theLiveBonusPromotionIsAskedForOnlyWhileTheConfigEnablesIt() {
        // The promotion is given as 25 and 600 and comes back as 25 and 600_000, so the second
        // number is converted from seconds to milliseconds.
        server.setPromotion("live-bonus", "active", 25, 600)
        val promotions = tmgData("session-1").promotions()
        // Without a liveBonus config, the once-call emits no promotion within three seconds.
        promotions.getPromotionOnce(false).test().awaitDone(3, java.util.concurrent.TimeUnit.SECONDS).assertNoValues()

        // The config enables live.liveBonus under the name live-bonus, and a component built after
        // it returns the server's active promotion.
        server.setConfig(com.google.gson.JsonParser.parseString("""{"live": {"liveBonus": {"enabled": true, "name": "live-bonus"}}}""").asJsonObject)
        val promotion = tmgData("session-1").promotions().getPromotion().blockingGet()
        assertEquals(io.wondrous.sns.data.model.promotion.Promotion(io.wondrous.sns.data.model.promotion.PromotionStatus.ACTIVE, 25, 600_000), promotion)
    }

    @Test
    fun aViewerInTheNextGuestQueueIsTheStreamersNextContestant() {
        // The streamer and the viewer are separate components on sessions 1 and 2, so the queue
        // sees two different users.
        val streamer = tmgData("session-1").nextGuest()
        val viewer = tmgData("session-2").nextGuest()
        val gameId = streamer.getGuestId("b2", null, io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats.ALL).blockingGet()

        // For the game id created on b2, the viewer's count is 1, and its client status on b2
        // reports 1 in the queue.
        assertEquals(1, viewer.getGuestCount(gameId, "12").blockingGet())
        assertEquals(1, viewer.getClientStatus("b2").blockingGet().numberInQueue)
        // Ending with NEXT hands over u2 with stream client id 12 and a queue count of 0. A second
        // NEXT has no one left and fails with NoSuchElementException.
        val next = streamer.getEndedContestant(io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason.NEXT).blockingGet()
        assertEquals(listOf("u2", "12", "0"), listOf(next.participantId, next.streamClientId, next.queueCount.toString()))
        streamer.getEndedContestant(io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason.NEXT).test()
            .awaitDone(5, java.util.concurrent.TimeUnit.SECONDS).assertError(NoSuchElementException::class.java)
    }

    @Test
    fun broadcastsListPagesThroughTheUsersOwnBroadcastsNewestFirst() {
        // A page size of 1 and a null cursor give the newest of u1's broadcasts, b2; b9 belongs to
        // u2 and never appears.
        val first = data.streamHistory().getHistoryPage(1, null).blockingGet()
        assertEquals(listOf("b2"), first.list.map { it.broadcastId })
        assertEquals(Date(3_000_000), first.list[0].startOfStream)
        assertEquals(7, first.list[0].viewersCount)

        // Passing the first page's nextPage cursor gives b1, and a null nextPage marks the end of
        // u1's broadcasts.
        val second = data.streamHistory().getHistoryPage(1, first.nextPage).blockingGet()
        assertEquals(listOf("b1"), second.list.map { it.broadcastId })
        assertNull(second.nextPage)
    }

    @Test
    fun giftOfTheCatalogIsChargedToTheSenderUntilTheBalanceNoLongerCoversIt() {
        // The gifts come from u2's component, so u2's 100 credits pay; the catalog holds only
        // rose, and getGift returns it by id.
        val gifts = tmgData("session-2").gifts()
        val catalog = gifts.getGifts(GiftSource.VIDEO).blockingFirst()
        assertEquals(listOf("rose"), catalog.map { it.id })
        assertEquals("Rose", gifts.getGift("rose")!!.getName())

        // The long sendGift overload takes a fresh UUID and the catalog's purchase value. Its
        // result reports the balance after the charge: 100 - 50 = 50 credits.
        val sent = gifts.sendGift(UUID.randomUUID(), "rose", "sns", "u1", "b2", "miniprofile", catalog[0].purchaseValue)
            .blockingGet()
        assertTrue(sent.isSent())
        assertEquals(listOf(CurrencyBalance("credits", 50)), sent.balances)
        // The short overload sends a second rose for 50, leaving u2's balance on the server at 0.
        gifts.sendGift("b2", "rose", "", "u1").blockingGet()
        assertEquals(0L, server.balance("u2"))

        // A third rose costs 50 against a balance of 0, so it fails with
        // TmgInsufficientBalanceException and the balance stays at 0.
        gifts.sendGift("b2", "rose", "", "u1").test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
            .assertError(TmgInsufficientBalanceException::class.java)
        assertEquals(0L, server.balance("u2"))
    }

    @Test
    fun profileOfTheServerIsMappedToTheLibrarysProfile() {
        val api = tmgApi("session-1")
        // Writes the profile in the server's raw strings, then reads it back through TmgConverter
        // to check the mapping to the library's enums and locales.
        api.profileApi().patchProfile(TmgProfilePatch().apply {
            gender = "non_dash_binary"
            searchGender = "female"
            languages = listOf("de-DE", "not_specified")
        }).blockingGet()
        // u1 follows u2, so u2's profile read as u1 shows following and one follower.
        api.profileApi().patchRelations("u2", io.wondrous.sns.api.tmg.profile.request.TmgRelationsPatch(following = true)).blockingAwait()

        val converter = TmgConverter(SnsClock(), api.gson())
        val me = converter.convertProfileResponse(api.profileApi().getProfile("me").blockingGet())
        assertEquals("Ann", me.firstName)
        assertEquals(Gender.NON_DASH_BINARY, me.gender)
        // toGenderString turns the enum back into the same raw string the patch sent.
        assertEquals("non_dash_binary", converter.toGenderString(me.gender))
        assertEquals(SearchGender.FEMALE, me.searchGender)
        // de-DE maps to Locale.GERMANY and not_specified to defaultLocale, in the order sent.
        assertEquals(listOf(Locale.GERMANY, defaultLocale), me.languages)

        val bob = converter.convertProfileResponse(api.profileApi().getProfile("u2").blockingGet())
        assertTrue(bob.relations.following)
        assertEquals(1, bob.counts!!.totalFollowers)
        // Bob's gender was never set, so it maps to null.
        assertNull(bob.gender)
    }

    /**
     * The signed-in user's profile through the data component: the gateway's answer, then the copy
     * kept on the device (member DAO); a later load updates the kept row in place.
     */
    @Test
    fun ownProfileIsLoadedFromTheGatewayAndKeptOnTheDevice() {
        // The component gets the same api, so the patches below and the component's loads go
        // through one client.
        val api = tmgApi("session-1")
        val profile = tmgData("session-1", api).profile()
        // Waits up to 10 s, on the io scheduler, for a Local resource value with the given first
        // name, skipping network values and rows with another name.
        fun kept(firstName: String) = profile.getProfileResource().subscribeOn(Schedulers.io())
            .filter { it is Resource.Value && it.type == Resource.Type.Local && it.value.firstName == firstName }
            .timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingFirst() as Resource.Value

        api.profileApi().patchProfile(TmgProfilePatch().apply { gender = "female" }).blockingGet()
        // Loading me fetches from the server, and the row kept on the device then shows the
        // patched gender, female.
        assertEquals("Ann", profile.getProfile("me").blockingFirst().firstName)
        assertEquals(Gender.FEMALE, kept("Ann").value.gender)

        api.profileApi().patchProfile(TmgProfilePatch().apply { firstName = "Anna" }).blockingGet()
        // After the name change, the kept row found under Anna still has gender female.
        assertEquals(Gender.FEMALE, kept("Anna").value.gender)
    }

    /**
     * Follow and unfollow, and the live screens' profile repository: another user's mini profile
     * carries the signed-in user's follow and its follower count; VIP choices are kept for each
     * user apart.
     */
    @Test
    fun followShowsInTheMiniProfileAndVipChoicesAreKeptPerUser() {
        val data = tmgData("session-1")
        // The follow goes to the server, whose follower list for u2 becomes [u1].
        data.relations().followUsers(listOf("u2")).blockingAwait()
        assertEquals(listOf("u1"), server.followers("u2"))
        val ann = data.userInfo()
        // The mini profile is read as u1, so isFollowing is u1's follow of u2, and totalFollowers
        // counts it as 1.
        val bob = ann.getMiniProfile("u2").blockingGet()
        assertEquals("Bob", bob.userDetails!!.firstName)
        assertTrue(bob.isFollowing)
        assertEquals(1, bob.totalFollowers)
        assertEquals("Ann", ann.getMyProfile().blockingGet().userDetails!!.firstName)
        data.relations().unfollowUsers(listOf("u2")).blockingAwait()
        // Unfollowing clears both the mini profile's flag and the server's follower list.
        assertTrue(!ann.getMiniProfile("u2").blockingGet().isFollowing && server.followers("u2").isEmpty())

        // Saving emits the stored settings, badge on and entrance notification off; the 10 s
        // timeout turns a stream that never emits into a failure.
        val saved = ann.setVipSettings(badgeEnabled = true, entranceEnabled = false).timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingFirst()
        assertTrue(saved.badgeEnabled && !saved.entranceNotificationEnabled)
        // Bob's own API loads his profile first, and his component then reports the badge off, so
        // u1's choice is not applied to u2.
        val bobsApi = tmgApi("session-2").apply { profileApi().getProfile("me").blockingGet() }
        assertTrue(!tmgData("session-2", bobsApi).userInfo().vipSettings.timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingFirst().badgeEnabled)
    }

    /**
     * The balance of the gift currency: a gift sent lowers it at once; once the server's balances
     * changed it is fetched again.
     */
    @Test
    fun balanceFallsByAGiftSentAndIsFetchedAgainAfterTheServersBalancesChanged() {
        // A claim code worth 30 credits; claiming it below raises u2's balance from 50 to 80.
        server.addClaimCode("SPRING", "Spring", 30, 1)
        val tmg = tmgData("session-2")
        val economy = tmg.balances()
        // One subscription on the balance stays open until held.dispose at the end, while
        // awaitBalance subscribes again for each check.
        val held = economy.observeBalance().subscribeOn(Schedulers.io()).test()
        // Blocks until the balance stream emits the wanted value, and fails after 10 s.
        fun awaitBalance(balance: Long) = economy.observeBalance().filter { it == balance }
            .timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingFirst()

        awaitBalance(100)
        tmg.gifts().getGifts(GiftSource.VIDEO).blockingFirst()
        tmg.gifts().sendGift("b2", "rose", "", "u1").blockingGet()
        // The rose costs 50, so the balance drops from 100 to 50, and the stream shows it without
        // notifyBalancesChanged being called.
        awaitBalance(50)
        tmg.claimCode().getClaimCodeInfo("SPRING").blockingFirst()
        // The claim changed the balance only on the server; notifyBalancesChanged makes the
        // repository fetch it again, giving 50 + 30 = 80.
        economy.notifyBalancesChanged()
        awaitBalance(80)
        held.dispose()
    }

    /** A streamer's profile from the video metadata: the profile, its counts and its top gifters. */
    @Test
    fun streamerProfileCarriesItsDiamondsAndTopGifters() {
        // u2 sends one 50-credit rose to u1 on b2, which gives u1 50 lifetime diamonds and makes
        // Bob u1's only top gifter.
        tmgData("session-2").gifts().run {
            getGifts(GiftSource.VIDEO).blockingFirst()
            sendGift("b2", "rose", "", "u1").blockingGet()
        }
        // data acts as u1 and asks for the streamer by the full sns:user:u1 key.
        val streamer = data.metadata().getStreamerProfile("sns:user:u1").blockingGet()
        assertEquals("Ann", streamer.firstName)
        assertEquals(50L, streamer.counts!!.lifeTimeDiamonds)
        assertEquals(listOf("Bob"), streamer.leaderboardItems!!.map { it.user.firstName })
    }

    /**
     * The guest display that the streamer sets is the broadcast's guest feature when it is loaded,
     * and a later change reaches the viewer's open display through the socket.
     */
    @Test
    fun guestDisplaySetByTheStreamerReachesTheBroadcastsViewers() {
        val metadata = data.metadata()
        // The display is set before the viewer subscribes, so the viewer's first value, LARGE,
        // comes from loading the broadcast.
        metadata.setGuestDisplay("b2", GuestDisplay.LARGE).blockingAwait()
        // The viewer is a separate component on session-2.
        val watched = tmgData("session-2").metadata().getGuestDisplay("b2").test()
        watched.awaitCount(1).assertValuesOnly(GuestDisplay.LARGE)

        // MEDIUM is sent again every 100 ms until the viewer's values contain it or 30 s pass; the
        // last value seen must then be MEDIUM.
        val deadline = System.currentTimeMillis() + 30_000
        while (GuestDisplay.MEDIUM !in watched.values() && System.currentTimeMillis() < deadline) {
            metadata.setGuestDisplay("b2", GuestDisplay.MEDIUM).blockingAwait()
            Thread.sleep(100)
        }
        assertEquals(GuestDisplay.MEDIUM, watched.values().last())
        watched.dispose()
    }

    /** A stream report's picked file goes to the media service's upload URL, which then serves it. */
    @Test
    fun reportFileIsUploadedToTheMediaServicesUrl() {
        // Registers the bytes "a picture" under this URI in Robolectric's content resolver, so the
        // upload reads them as the file; the 9 below is their length.
        val file = android.net.Uri.parse("content://media/report/1")
        org.robolectric.Shadows.shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver)
            .registerInputStream(file, "a picture".byteInputStream())
        // Asks the media service for an upload URL for a jpg image.
        val url = data.media().getMediaThumbnail("image", "jpg").blockingFirst()
        // All progress values are collected until the upload ends; the last must be 1.0, meaning
        // the whole file.
        val progress = data.media().uploadProgress(url, io.wondrous.sns.util.FileData(file.toString(), 9, "jpg", "report.jpg"))
            .toList().blockingGet()
        assertEquals(1.0, progress.last(), 0.0)
        // Fetching the same URL with a plain OkHttp client returns the uploaded bytes.
        assertEquals("a picture", OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().body.string())
    }

    /**
     * The inventory as the gateway lists it: expired items dropped, VIP tiers by the vip:N items
     * held; the VIP badge expires with the key of the highest tier, the later of equal tiers.
     */
    @Test
    fun inventoryDropsExpiredItemsAndTheVipBadgeFollowsTheHighestTier() {
        val converter = TmgConverter(SnsClock(), tmgApi("session-1").gson())
        // vip:2 expires in 2999 and is kept, vip:3 expired in 2000 and is dropped, and rose has no
        // expiry and is kept. So the skus are vip:2 and rose, and only TIER_2 is held.
        val inventory = converter.toDomainUserInventory(TmgInventoryResponse(listOf(
            TmgInventoryResponseItem("vip:2", 1, "2999-01-01T00:00:00.000Z"),
            TmgInventoryResponseItem("vip:3", 1, "2000-01-01T00:00:00.000Z"),
            TmgInventoryResponseItem("rose", 3, null))))
        assertEquals(setOf("vip:2", "rose"), inventory.skus)
        assertEquals(listOf(SnsBadgeTier.TIER_2), inventory.vipTiers)

        // The keys are vip:1 at 9_000 and vip:2 at 5_000 and 7_000. Tier 2 is highest and its
        // later key, 7_000, sets the badge expiry; vip:1's larger time does not count.
        val status = converter.convertInventoryStatus(TmgVipStatus(5, mapOf("vip:1" to 10), null, listOf(
            TmgVipKeyResponseItem("vip:1", 9_000), TmgVipKeyResponseItem("vip:2", 5_000), TmgVipKeyResponseItem("vip:2", 7_000))))
        assertEquals(VipBadgeExpiration(SnsBadgeTier.TIER_2, 7_000), status.vipBadgeExpiration)
    }

    /**
     * The shared chat's inbox: the pages of the caller's conversations are stored with their
     * participants and last messages (its requests are not among them).
     */
    @Test
    fun inboxConversationsAreStoredWithTheirParticipantsAndLastMessages() {
        // c1 is a normal conversation whose last message, hello, was sent at 5 s. c2 is a request
        // and must not be stored.
        server.addConversation("c1", listOf("u2", "u1"), "hello", seconds = 5)
        server.addConversation("c2", listOf("u1", "u2"), "hi", request = true)
        val api = tmgApi("session-1")
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Main-thread queries are allowed so the test can read the tables directly.
        val db = androidx.room.Room.inMemoryDatabaseBuilder(app, io.wondrous.sns.data.db.SnsDatabase::class.java)
            .allowMainThreadQueries().build()
        // The callback reads the inbox through the shared chat API and writes it through the local
        // storage, converting with TmgConverter.
        val inbox = io.wondrous.sns.data.sharedchat.ChatListBoundaryCallback(api.sharedChatApi(),
            io.wondrous.sns.data.sharedchat.store.TmgSharedChatLocalStorage(db), TmgConverter(SnsClock(), api.gson()))

        // Reporting zero items loaded is what starts the fetch of the first page.
        inbox.onZeroItemsLoaded()

        // Returns each row as its columns joined by |.
        fun rows(sql: String): List<String> = db.query(sql, null).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) } else null }.toList()
        }
        val deadline = System.currentTimeMillis() + 10_000
        // The stored rows appear asynchronously, so the table is polled every 100 ms for up to 10
        // s.
        while (rows("SELECT id FROM shared_chat_conversations").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(100)
        // c1 is stored with last message c1-1, its 5 s as 5000 ms, and is_read 1.
        assertEquals(listOf("c1|c1-1|5000|1"), rows("SELECT id, last_message_id, timestamp, is_read FROM shared_chat_conversations"))
        assertEquals(listOf("c1-1|u2|TEXT|{\"text\":\"hello\"}"), rows("SELECT message_id, sender_id, type, body FROM shared_chat_messages"))
        // Both participants are linked to c1, and their profiles land in member_profiles too.
        assertEquals(listOf("c1|u1", "c1|u2"), rows("SELECT * FROM shared_chat_user_ref ORDER BY user_id"))
        assertEquals(listOf("u1|Ann", "u2|Bob"), rows("SELECT user_id, first_name FROM member_profiles ORDER BY user_id"))
    }
}
