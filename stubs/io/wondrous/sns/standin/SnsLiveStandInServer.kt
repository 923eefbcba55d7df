package io.wondrous.sns.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.io.Closeable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the live library's hosts, which can't be had here: its REST API gateway, its OAuth
 * token exchange and its realtime socket, on one loopback server. It keeps users, follows, a gift
 * catalog and balances in memory and answers from them, with only the endpoints that the library's
 * clients call:
 *
 * - POST /oauth/token: exchanges a session token registered with [addUser], or one that the host's
 *   session service ([hostSessions]) knows for an added user, for an access token
 * - GET /profile/users/{id|me}, PATCH and PUT /profile/users/me, PATCH /profile/users/{id}/relations;
 *   a birth date sets the age it gives, and one under 18 years is refused (422)
 * - GET /live/gifts/catalog, PUT /live/orders/live-gifts/{transactionId}
 * - GET /economy/me/balance/{currency}
 * - GET /shout-outs/config, PUT /shout-outs/{orderId}: a shout-out into a broadcast, paid with one of
 *   the caller's shout-outs ([addShoutouts]), whose count is its balance of "consumable:shoutout"
 * - POST /claim-codes: redeems a code added with [addClaimCode] for its credits
 * - GET and DELETE /relations/bouncers: the caller's bouncers, paged and searched as the blocked users
 * - GET, PUT and DELETE /relations/blocked: the caller's blocked users (those whose first name
 *   starts with the query, a page of [limit] after the cursor), blocking and unblocking the users
 *   of its userIds; POST /profile/_batch: the profiles of several /profile/users/{id}
 * - PUT and DELETE /goals/{goalId}: a streamer's diamonds goal for a broadcast; its changes (created,
 *   raised by gifts sent into the broadcast, reached, canceled) go to the socket topic
 *   /general/user/{streamerId}
 * - GET /polls/products, PUT and DELETE /polls/{pollId}, PUT /polls/{pollId}/votes/{voteId}: a streamer's
 *   (timed) poll on a broadcast ([createPoll]) and the viewers' paid votes; its changes go to /general/user/{streamerId};
 *   POST /polls/{pollId}/negotiations: the vote product of a running poll, held for the caller as an inventory item
 * - PUT /live/orders/boosts/{orderId}: spends count of the caller's inventory items of a product
 * - boosts ([addStreamerLevel], [addTimedBoost], [activateBoost]): GET /live/boosts/catalog, GET /levels/definitions
 *   and GET /levels/user/{id} (the user's streamer level with their running timed boosts), the levels once a level is added
 * - challenges ([addChallenge], [advanceChallenge]): GET /live/challenges/catalog, GET
 *   /promotions/challenges/users/{id|me} (each user's amounts, active/completed/claimed), POST
 *   /promotions/challenges/{id}/claim (a completed challenge's prize credited once, else 409); the
 *   progress and completions go to the socket topic /challenges; PUT /onboarding/{name} records it
 * - battles ([addBattleTag]): GET and POST /battles/settings, GET /battles/opponents (the live
 *   streamers the caller follows who accept challenges), GET /battles/battles/tags, GET, PUT, POST
 *   (accept/reject) and DELETE /battles/challenges[/{id}], PUT and DELETE /battles/matches
 *   (matchmaking by tag), GET /battles/search/ (the running battles), DELETE /battles/battles/{id}
 *   (a battler skips: it ends), PUT and DELETE /battles/rematch/{id}
 * - GET /broadcast-history/history: the caller's broadcasts, newest first, with the diamonds that
 *   gifts sent into each brought; GET /broadcast-history/history/{id}/viewers: who watched one of
 *   them ([addViewer]), in one page; GET /broadcast-history/history/{id}/new-fans: who became the
 *   streamer's fan during it ([addNewFan]), in one page; GET /broadcast-history/history/{id}/top-gifters: the senders of the
 *   gifts sent into a broadcast, most diamonds first, in pages of limit
 * - POST /verification/verification/consent: records the feature the caller consented to verify for
 * - PUT /notifications/subscriptions/me/push/{deviceId}: keeps the caller's push token for that device
 * - POST /notifications/events/me/push/{received|open}: records the push events the caller reports
 * - GET /config: the live config tree that [setConfig] published (empty until then)
 * - payments ([addPaymentProduct]): GET /web-payments/purchase/{type}/catalog (pages of limit
 *   products, the cursor is the next index); PUT and DELETE /web-payments/sale/{type}/authorizations/{orderId}
 *   open and cancel the caller's order for a product; PUT /web-payments/sale/{type}/orders/{orderId}
 *   confirms an open order with the store's receipt (which must name the product's store SKU, else 422;
 *   an order never opened is 409) and credits the caller; POST /web-payments/sale/{type}/recover
 *   completes an order never opened from its store SKU and receipt, once per order; GET
 *   /web-payments/page/{type}?access_token=: the web payment page of a signed-in user ([webPaymentPageUrl]),
 *   which takes no payment
 * - GET /leaderboards/personal/{userId}/DMD: a user's top fans, by the diamonds of the
 *   gifts each sent them (also those of [giftsSent] into their broadcast), a page of size from the cursor
 * - GET /contests, /contests/{id}, /contests/{id}/leaderboard, /contests/users/{userId}: the contests
 *   added with [addContest]; a contest ranks the users by the diamonds of the gifts they were sent
 *   while it ran (a page of [limit] from the cursor, the next one's cursor while more are left)
 * - video metadata: GET /video-metadata/profile/{userId}?includes=broadcaster,leaderboards
 *   (the user's profile and its top gifters, by the diamonds of the gifts each sent it), GET
 *   /video-metadata/broadcast/{id} (its streamer and features: those switched on with PUT and off with
 *   DELETE /video-features/{id}/{feature}, and the guest feature once PATCH /video-features/{id}/guest/settings
 *   set its display, which also goes to the socket topic /general/broadcast/{id})
 * - /next-date/: a streamer's next-date game, its queue, love meter and the users' dates history
 *   ([addPastDate]), the date night event's status ([setDateNightActive]) and the gift cards sent
 *   ([sentGiftCards]); see [nextDate]
 * - GET and PUT /promotion/{name}: the promotions set with [setPromotion]
 * - GET /announcements: the announcements added with [addAnnouncement], paged by limit and cursor
 * - scheduled shows ([addShow]): GET /shows (by start time, a page of limit from the
 *   cursor; type "my": those the caller attends or hosts, as categories), GET /shows/{id}, PUT and
 *   DELETE /shows/{id}/participants (attending), POST /shows/{id}/reports ([showReports])
 * - POST /event-ingest/log: takes a batch of client events, kept in [clientEvents]
 * - GET /chat/me/inbox and /chat/me/requests: the caller's conversations added with
 *   [addConversation] (its requests, or the others), paged by limit (default 20) and cursor
 * - /next-guest/: a streamer's next-guest game, kept as a next-date game: its
 *   start, end, queue (join, leave, client status) and the next contestant
 *   (while it runs, the broadcast's metadata lists it as its nextGuest feature;
 *   PUT /next-guest/{gameId}/update, like /next-date/{gameId}/update, takes its streamer's settings, see [gameSettings])
 * - media uploads: GET /media/upload/url (a URL under /files/ to PUT a file to, which
 *   it then serves), GET /media/upload/multipart?parts=N (an upload id and N part URLs, each PUT
 *   answering its ETag), PATCH /media/upload/multipart/{id} (the parts of the ETags joined in order
 *   into one file; its URL), DELETE /media/upload/multipart/{id}
 * - /video-call/: calls between users, rung and answered over the users' /call_notifications; see
 *   [videoCall]
 * - GET /realtime: the socket; "subscribe"/"unsubscribe" RPCs, frames from [publish]
 * - GET /files/{name}: media files added with [addFile] (unlockable animations, ...), without
 *   sign-in as from a CDN; [fileDownloads] counts how often each was fetched
 * - /parse/: the library's Parse server, signed in with the access tokens of the exchange: GET
 *   users/me, POST logout, and the cloud functions sns-profile:getSocialNetworks (none) and
 *   sns-video:getTags (the tags added with [addVideoTag]), the discover sections
 *   ([addDiscoverCategory], sns-video:getDiscoverCategories) and a section's broadcasts paged
 *   (sns-video:getDiscoverBroadcastsByCategory, by its source)
 * - the Parse server's guests (sns-guest:*): a viewer's request to join a live broadcast as a guest,
 *   the streamer accepting it into the first free of [MAX_GUESTS] slots (or into the slot of a guest it
 *   replaces), muting, removing (by status: active, pending or both) and ending guests, the
 *   broadcast's guests by status, a heartbeat
 * - the Parse server's broadcasts and follows: the live broadcasts that [startBroadcast] starts (one
 *   by id, a streamer's active one, the feeds as pages by cursor, a streamer's heartbeat answering
 *   whether the broadcast is still live, its streaming permissions: streaming now or after the user's
 *   cooldown ([setStreamingCooldown]), with the content guidelines' pages), the caller's own broadcast
 *   (created, its host token, ended), reports of a broadcast
 *   ([reports]), and following, unfollowing, the users followed and the followers (the same follows as the
 *   gateway's relations)
 * - the Parse server's chats: a broadcast's chat is named by its id
 *   (sns-chat:getChatByName); sns-chat:sendText keeps the message and its sender as the chat's
 *   participant (sns-chat:getParticipantsByName); the messages, participants and gifts are
 *   queried as Parse objects (classes/)
 * - the Parse server's global leaderboards (sns-leaderboard:getLeaderboard): top
 *   diamonds ranks the users by the diamonds of the gifts they were sent in the period (also those of
 *   [giftsSent] into their broadcast), most popular by their followers; a page of limit from an offset
 *
 * The library gets the addresses from the config the app hands it: [apiUrl], [oauthUrl],
 * [realtimeUrl].
 */
class SnsLiveStandInServer(
    /** The host's session service, asked for the user of a session token: as the gateway checks a host session. */
    private val hostSessions: (String) -> String? = { null },
) : Closeable {

    private class User(val id: String, val sessionToken: String, val profile: JsonObject) {
        var balance = 0L
        val following = linkedSetOf<String>()
        val verificationConsents = mutableListOf<String>()
        val pushTokens = linkedMapOf<String, JsonObject>()
        val pushEvents = mutableListOf<JsonObject>()
        val blocked = linkedMapOf<String, Long>()
        val bouncers = linkedMapOf<String, Long>()
        val inventory = linkedMapOf<String, Int>()
        val onboardingsDone = mutableSetOf<String>()
        val blasts = mutableListOf<Pair<Long, String>>() // the follower blasts sent, with their time
    }

    private class Broadcast(val id: String, val userId: String, val start: Long, val end: Long, val viewers: Int) {
        var diamonds = 0
        val viewerIds = mutableListOf<String>()
        val newFanIds = mutableListOf<String>()
    }

    /** A broadcast that a streamer started; [startedAt] orders the new feed. */
    private class LiveBroadcast(val id: String, val userId: String, val viewers: Int, val startedAt: Int) {
        var active = true
    }

    /** A viewer's guest broadcast in [broadcastId]: a request until the streamer accepts it into a slot. */
    private class GuestBroadcast(val id: String, val broadcastId: String, val userId: String, val streamUid: Int) {
        var active = false
        var position = 0
        var muted = false
    }

    private class Goal(val id: String, val userId: String, val broadcastId: String, val title: String, val type: String, val amount: Int) {
        var reached = 0
    }

    private class Gift(val productId: String, val name: String, val price: Int, val currency: String,
        val options: Map<String, Pair<Int, Int>> = emptyMap(), val categories: List<String> = listOf("popular"),
        val requiresAny: Set<String> = emptySet(), val customizableMaxLength: Int? = null)
    private class ClaimCode(val code: String, val name: String, val credits: Int, var claimsLeft: Int) {
        val claimedBy = mutableSetOf<String>()
    }

    // a contest and the diamonds each user was sent while it ran
    private class Contest(val id: String, val name: String, val start: Long, val end: Long, val siteUrl: String) {
        val diamonds = linkedMapOf<String, Long>()

        fun ranking() = diamonds.entries.sortedByDescending { it.value }
    }
    private val contests = linkedMapOf<String, Contest>()

    private val server = MockWebServer()
    private val lock = Any()
    private val users = linkedMapOf<String, User>()
    private val accessTokens = hashMapOf<String, String>()
    private val gifts = linkedMapOf<String, Gift>()
    private val streamerLevels = linkedMapOf<String, Long>() // level id to the experience it needs
    private val timedBoosts = linkedMapOf<String, JsonObject>() // the boost catalog's items by sku
    private val runningBoosts = mutableMapOf<String, MutableMap<String, Long>>() // user id to sku to end (epoch ms)
    private val claimCodes = hashMapOf<String, ClaimCode>()
    private val orders = hashMapOf<String, JsonObject>()
    private val broadcasts = mutableListOf<Broadcast>()
    private val goals = linkedMapOf<String, Goal>()
    private val files = hashMapOf<String, ByteArray>()
    private val fileDownloads = hashMapOf<String, Int>()
    private val videoTags = linkedMapOf<String, String>()
    private val discoverCategories = mutableListOf<Triple<String, String, List<String>>>()
    private val marqueeSources = mutableSetOf<String>()
    private val liveBroadcasts = linkedMapOf<String, LiveBroadcast>()
    /** When each user may stream again (epoch seconds), set with [setStreamingCooldown]. */
    private val canStreamAt = hashMapOf<String, Long>()
    private var createdBroadcasts = 0
    private val reports = mutableListOf<JsonObject>()
    private val guests = linkedMapOf<String, GuestBroadcast>()
    /** The Parse objects of the chats (class name to its objects: messages, participants, gifts). */
    private val parseObjects = hashMapOf<String, MutableList<JsonObject>>()
    private val promotions = hashMapOf<String, JsonObject>()
    private val announcements = mutableListOf<JsonObject>()
    private class Show(val id: String, val ownerId: String, val title: String, val description: String, val start: Long) {
        val attendees = mutableSetOf<String>()
    }
    private val shows = linkedMapOf<String, Show>()

    /** The reports of scheduled shows, as "show id:reporter id". */
    val showReports = CopyOnWriteArrayList<String>()
    private val conversations = mutableListOf<Pair<Boolean, JsonObject>>()

    /** The Parse functions called (past the sign-in and tags), with their parameters, in the order they came. */
    val parseCalls = CopyOnWriteArrayList<String>()

    /** The client events logged, in the order they came, and the size of each batch. */
    val clientEvents = CopyOnWriteArrayList<JsonObject>()
    val clientEventBatches = CopyOnWriteArrayList<Int>()
    private val sockets = CopyOnWriteArrayList<Pair<WebSocket, MutableSet<String>>>()
    private var tokenCount = 0
    private var config = JsonObject()

    /** How often the config was read. */
    var configReads = 0
        private set

    val apiUrl: String get() = server.url("/").toString()

    /** The web payment page of [type] (e.g. paypal), for the live config's payments URLs. */
    fun webPaymentPageUrl(type: String): String = server.url("/web-payments/page/$type").toString()
    val oauthUrl: String get() = server.url("/").toString()
    val realtimeUrl: String get() = server.url("/realtime").toString().replaceFirst("http", "ws")

    fun start(): SnsLiveStandInServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) { answer(request) }
        }
        server.start()
    }

    override fun close() = server.close()

    /** A user whose app session [sessionToken] the token exchange accepts. */
    fun addUser(userId: String, sessionToken: String, firstName: String, credits: Long = 0) = synchronized(lock) {
        users[userId] = User(userId, sessionToken, JsonObject().apply {
            addProperty("id", userId)
            addProperty("network", "sns")
            addProperty("firstName", firstName)
        }).also { it.balance = credits }
    }

    /**
     * A catalog gift in [categories]; a mystery gift has [options]: each option's name to its (weight,
     * diamonds); a gift with [requiresAny] is unlocked by holding one of these inventory items; a
     * customizable gift carries a text of up to [customizableMaxLength] characters.
     */
    fun addGift(productId: String, name: String, price: Int, currency: String = "credits",
        options: Map<String, Pair<Int, Int>> = emptyMap(), categories: List<String> = listOf("popular"),
        requiresAny: Set<String> = emptySet(), customizableMaxLength: Int? = null) = synchronized(lock) {
        gifts[productId] = Gift(productId, name, price, currency, options, categories, requiresAny, customizableMaxLength)
    }

    /** [userId] holds [amount] of the inventory item [sku]. */
    fun giveItem(userId: String, sku: String, amount: Int = 1) = synchronized(lock) {
        users.getValue(userId).inventory[sku] = amount
    }

    /** A streamer level [id] of the level catalog, reached at [experience] points; users have none yet. */
    fun addStreamerLevel(id: String, experience: Long = 0) = synchronized(lock) { streamerLevels[id] = experience }

    /** A timed boost of the boost catalog, product [productId] sold as [sku], running [durationSeconds]. */
    fun addTimedBoost(sku: String, productId: String, name: String, durationSeconds: Int, multiplier: Float = 2f) = synchronized(lock) {
        timedBoosts[sku] = JsonObject().apply {
            addProperty("productSku", sku)
            addProperty("productId", productId)
            addProperty("name", name)
            add("details", JsonObject().apply {
                addProperty("duration", durationSeconds)
                addProperty("multiplier", multiplier)
            })
            add("categories", JsonArray().apply { add("streamer") })
            add("requiresAny", JsonArray())
            add("purchase", JsonObject().apply { addProperty("price", 1); addProperty("currency", "credits") })
            add("exchange", JsonObject().apply { addProperty("price", 1); addProperty("currency", "credits") })
            addProperty("purchasable", true)
        }
    }

    /** [userId]'s timed boost [sku] runs from now for its duration. */
    fun activateBoost(userId: String, sku: String) = synchronized(lock) {
        val seconds = timedBoosts.getValue(sku).getAsJsonObject("details").get("duration").asLong
        runningBoosts.getOrPut(userId) { mutableMapOf() }[sku] = System.currentTimeMillis() + seconds * 1000
    }

    /** A claim code worth [credits] that [claims] users can redeem, each once. */
    fun addClaimCode(code: String, name: String, credits: Int, claims: Int) = synchronized(lock) {
        claimCodes[code] = ClaimCode(code, name, credits, claims)
    }

    /** A past broadcast of [userId], from [start] to [end] in epoch seconds. */
    fun addBroadcast(userId: String, broadcastId: String, start: Long, end: Long, viewers: Int) = synchronized(lock) {
        broadcasts.add(Broadcast(broadcastId, userId, start, end, viewers))
    }

    /** [userId] watched the past broadcast [broadcastId]. */
    fun addViewer(broadcastId: String, userId: String) = synchronized(lock) {
        broadcasts.first { it.id == broadcastId }.viewerIds.add(userId)
    }

    /** [userId] became a fan of its streamer during the past broadcast [broadcastId]. */
    fun addNewFan(broadcastId: String, userId: String) = synchronized(lock) {
        broadcasts.first { it.id == broadcastId }.newFanIds.add(userId)
    }

    /** A contest from [startMs] to [endMs] (epoch ms); its rules page at [siteUrl]; [scores]: users' diamonds in it so far. */
    fun addContest(id: String, name: String, startMs: Long, endMs: Long, siteUrl: String = "https://contests.example/$id",
        scores: Map<String, Long> = emptyMap()) =
        synchronized(lock) { contests[id] = Contest(id, name, startMs, endMs, siteUrl).apply { diamonds.putAll(scores) } }

    /** [userId] blocked [blockedId] at [at] (epoch millis). */
    fun block(userId: String, blockedId: String, at: Long = System.currentTimeMillis()) = synchronized(lock) {
        users.getValue(userId).blocked[blockedId] = at
    }

    fun blocked(userId: String): List<String> = synchronized(lock) { users.getValue(userId).blocked.keys.toList() }

    /** [userId] made [bouncerId] a bouncer at [at] (epoch millis). */
    fun addBouncer(userId: String, bouncerId: String, at: Long = System.currentTimeMillis()) = synchronized(lock) {
        users.getValue(userId).bouncers[bouncerId] = at
    }

    fun bouncers(userId: String): List<String> = synchronized(lock) { users.getValue(userId).bouncers.keys.toList() }

    /** A media file served at [fileUrl]. */
    /**
     * A conversation between [participants] (user ids) whose last message is [text], sent by the first
     * of them at [seconds]; a [request] is listed among the requests.
     */
    fun addConversation(id: String, participants: List<String>, text: String, seconds: Long = 1, request: Boolean = false) =
        synchronized(lock) {
            conversations.add(request to JsonObject().apply {
                addProperty("conversationId", id)
                addProperty("lastReadMessageId", "$id-1")
                add("lastMessage", JsonObject().apply {
                    addProperty("id", "$id-1")
                    addProperty("senderId", participants[0])
                    addProperty("timestamp", seconds)
                    addProperty("type", "text")
                    add("body", JsonObject().apply { addProperty("text", text) })
                })
                addProperty("lastMessageTimestamp", seconds)
                addProperty("topPick", 0)
                addProperty("matched", 0)
                add("participants", JsonArray().apply { participants.forEach { add(users.getValue(it).profile.deepCopy()) } })
                addProperty("messageCount", 1)
            })
        }

    fun setConfig(tree: JsonObject) = synchronized(lock) { config = tree.deepCopy() }

    /** The promotion [name] ([status] "active" or "inactive"), awarding [amount] credits after [minimumDurationSeconds] live. */
    fun setPromotion(name: String, status: String, amount: Int, minimumDurationSeconds: Long) = synchronized(lock) {
        promotions[name] = JsonObject().apply {
            addProperty("status", status)
            add("requirements", JsonArray().apply {
                add(JsonObject().apply { addProperty("type", "broadcastDuration"); addProperty("minimumDuration", minimumDurationSeconds) })
            })
            add("award", JsonObject().apply { addProperty("amount", amount); addProperty("currency", "credits") })
        }
    }

    /** An announcement of the live feed: its [type] ("contest", "show", "user", "webLink") and its details. */
    fun addAnnouncement(id: String, type: String, details: JsonObject) = synchronized(lock) {
        announcements.add(JsonObject().apply {
            addProperty("announcementId", id)
            addProperty("type", type)
            add("details", details.deepCopy())
        })
    }

    /** A show that [ownerId] scheduled for [start] (epoch millis). */
    fun addShow(id: String, ownerId: String, title: String, description: String, start: Long) = synchronized(lock) {
        shows[id] = Show(id, ownerId, title, description, start)
    }

    /** The users attending the show [id]. */
    fun showAttendees(id: String): Set<String> = synchronized(lock) { shows.getValue(id).attendees.toSet() }

    /** A tag that streams can carry, as the Parse server lists them. */
    fun addVideoTag(id: String, name: String) = synchronized(lock) { videoTags[id] = name }

    /**
     * A discover section titled [title] (its source [source]) listing the live ones of [broadcastIds],
     * as a header over cards or, for a [marquee], as one row.
     */
    fun addDiscoverCategory(title: String, source: String, vararg broadcastIds: String, marquee: Boolean = false) =
        synchronized(lock) {
            discoverCategories += Triple(title, source, broadcastIds.toList())
            if (marquee) marqueeSources += source
        }

    /** [userId] goes live in the broadcast [broadcastId], with [viewers] watching. */
    fun startBroadcast(userId: String, broadcastId: String, viewers: Int = 0) = synchronized(lock) {
        liveBroadcasts[broadcastId] = LiveBroadcast(broadcastId, userId, viewers, liveBroadcasts.size)
    }

    /** [userId]'s gifts into the broadcast [broadcastId] brought its streamer [diamonds] more. */
    fun giftsSent(broadcastId: String, userId: String, diamonds: Long) = synchronized(lock) {
        broadcastGifters.getOrPut(broadcastId) { linkedMapOf() }.merge(userId, diamonds, Long::plus)
        liveBroadcasts[broadcastId]?.let { topGifters.getOrPut(it.userId) { linkedMapOf() }.merge(userId, diamonds, Long::plus) }
        liveBroadcasts[broadcastId]?.let { giftsReceived.add(Triple(it.userId, diamonds, System.currentTimeMillis())) }
    }

    /** [userId] asks to join [broadcastId] as its guest, streaming as [streamUid] (as sns-guest:request does). */
    fun requestGuest(broadcastId: String, userId: String, streamUid: Int) = synchronized(lock) {
        GuestBroadcast("guest-${guests.size + 1}-$userId", broadcastId, userId, streamUid).also { guests[it.id] = it }.id
    }

    /** [userId] may go live again only [seconds] from now (0: at once). */
    fun setStreamingCooldown(userId: String, seconds: Long) = synchronized(lock) {
        canStreamAt[userId] = System.currentTimeMillis() / 1000 + seconds
    }

    /** The ids of [userId]'s broadcasts that are live now. */
    fun liveBroadcastsOf(userId: String): List<String> = synchronized(lock) {
        liveBroadcasts.values.filter { it.userId == userId && it.active }.map { it.id }
    }

    /** The broadcast ends: it leaves the feeds (Parse answers it inactive). */
    fun endBroadcast(broadcastId: String) = synchronized(lock) { liveBroadcasts.getValue(broadcastId).active = false }

    /** The streamer takes the guest [guestId] into the first slot (as sns-guest:accept does). */
    fun acceptGuest(guestId: String) = synchronized(lock) { guests.getValue(guestId).active = true }

    /** The size ("small", "medium", "large") that [broadcastId]'s guest shows at. */
    fun guestDisplay(broadcastId: String): String? = synchronized(lock) { guestDisplays[broadcastId] }

    fun setGuestDisplay(broadcastId: String, display: String) = synchronized(lock) { guestDisplays[broadcastId] = display }

    /** The reports of broadcasts, each with the reporter's "reporter" and the call's parameters. */
    fun reports(): List<JsonObject> = synchronized(lock) { reports.map { it.deepCopy() } }

    /** The users [userId] follows. */
    fun following(userId: String): List<String> = synchronized(lock) { users.getValue(userId).following.toList() }

    /** [userId] follows [followedId], as if they had followed them in the app before. */
    fun follow(userId: String, followedId: String) = synchronized(lock) { users.getValue(userId).following.add(followedId) }

    /** The follower blasts that [userId] sent. */
    fun blasts(userId: String): List<String> = synchronized(lock) { users.getValue(userId).blasts.map { it.second } }

    fun addFile(name: String, bytes: ByteArray) = synchronized(lock) { files[name] = bytes }

    fun fileUrl(name: String): String = server.url("/files/$name").toString()

    fun fileDownloads(name: String): Int = synchronized(lock) { fileDownloads[name] ?: 0 }

    /** Makes every access token handed out so far invalid, as when they expire. */
    fun expireAccessTokens() = synchronized(lock) { accessTokens.clear() }

    /** The features [userId] consented to verify for, in order. */
    fun verificationConsents(userId: String): List<String> = synchronized(lock) { users.getValue(userId).verificationConsents.toList() }

    /** The push subscription (token, active, app) [userId] registered for [deviceId], or null. */
    fun pushSubscription(userId: String, deviceId: String): JsonObject? = synchronized(lock) { users.getValue(userId).pushTokens[deviceId]?.deepCopy() }

    /** The push events [userId] reported, each with its "event" (received, open) and body. */
    fun pushEvents(userId: String): List<JsonObject> = synchronized(lock) { users.getValue(userId).pushEvents.map { it.deepCopy() } }

    /** The profile the user has now. */
    fun profile(userId: String): JsonObject = synchronized(lock) { users.getValue(userId).profile.deepCopy() }

    fun balance(userId: String): Long = synchronized(lock) { users.getValue(userId).balance }

    fun followers(userId: String): List<String> = synchronized(lock) {
        users.values.filter { userId in it.following }.map { it.id }
    }

    /** Sends [message] to every socket subscribed to [topic]; returns how many got it. */
    fun publish(topic: String, message: JsonObject): Int {
        val frame = JsonObject().apply {
            addProperty("topic", topic)
            add("message", message)
        }.toString()
        return sockets.count { (socket, topics) -> topic in topics && socket.send(frame) }
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        val segments = request.url.pathSegments
        if (path == "/realtime") return socket(request.headers["Authorization"]?.removePrefix("Bearer ")?.let { accessTokens[it] })
        if (path == "/oauth/token" && request.method == "POST") return token(request)
        if (segments.size == 2 && segments[0] == "files" && request.method == "GET") {
            val bytes = files[segments[1]] ?: return error(404, "not_found")
            fileDownloads[segments[1]] = (fileDownloads[segments[1]] ?: 0) + 1
            return MockResponse.Builder().code(200).body(okio.Buffer().write(bytes)).build()
        }
        if (segments.firstOrNull() == "parse") return parse(request, segments.drop(1))
        if (segments.size == 3 && segments[0] == "web-payments" && segments[1] == "page" && request.method == "GET") {
            accessTokens[request.url.queryParameter("access_token")] ?: return error(401, "unauthorized")
            return MockResponse.Builder().code(200).headers(Headers.headersOf("Content-Type", "text/html"))
                .body("<html><body><h1>${segments[2]}</h1><p>No payment is taken here.</p></body></html>").build()
        }
        if (segments.size == 2 && segments[0] == "files" && request.method == "PUT") { // an upload
            files[segments[1]] = request.body!!.toByteArray()
            return MockResponse.Builder().code(200).headers(Headers.headersOf("ETag", segments[1])).build()
        }
        val caller = request.headers["Authorization"]?.removePrefix("Bearer ")?.let { accessTokens[it] }
            ?: return error(401, "unauthorized")
        val me = users.getValue(caller)
        return when {
            segments.size == 3 && segments[0] == "profile" && segments[1] == "users" && request.method == "GET" -> {
                val user = users[if (segments[2] == "me") caller else segments[2]] ?: return error(404, "not_found")
                json(profileOf(user, me))
            }
            path == "/profile/users/me" && (request.method == "PATCH" || request.method == "PUT") -> {
                val body = JsonParser.parseString(request.body!!.utf8()).asJsonObject
                body.get("birthDate")?.takeIf { it.isJsonPrimitive }?.let { born ->
                    val age = java.time.Period.between(java.time.Instant.ofEpochMilli(born.asLong)
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate(), java.time.LocalDate.now()).years
                    if (age < 18) return error(422, "under_age")
                    body.addProperty("age", age)
                }
                for ((key, value) in body.entrySet()) {
                    if (key != "id" && key != "network") me.profile.add(key, value)
                }
                if (request.method == "PUT") empty() else json(profileOf(me, me))
            }
            segments.size == 4 && segments[0] == "profile" && segments[3] == "relations" && request.method == "PATCH" -> {
                val target = users[segments[2]] ?: return error(404, "not_found")
                val body = JsonParser.parseString(request.body!!.utf8()).asJsonObject
                body.get("following")?.takeIf { !it.isJsonNull }?.asBoolean?.let {
                    if (it) me.following.add(target.id) else me.following.remove(target.id)
                }
                empty()
            }
            path == "/config" && request.method == "GET" -> json(config).also { configReads++ }
            segments.size == 3 && segments[0] == "inventory" && segments[2] == "counts" && request.method == "GET" ->
                json(JsonObject().apply {
                    add("items", JsonArray().apply {
                        users[segments[1]]?.inventory?.forEach { (sku, amount) -> add(JsonObject().apply {
                            addProperty("productSku", sku)
                            addProperty("amount", amount)
                        }) }
                    })
                })
            path == "/live/gifts/catalog" && request.method == "GET" -> json(JsonObject().apply {
                addProperty("total", gifts.size)
                add("items", JsonArray().apply { gifts.values.forEach { add(giftOf(it)) } })
            })
            segments.size == 4 && path.startsWith("/live/orders/live-gifts/") && request.method == "PUT" -> sendGift(me, segments[3], request)
            // the consumable order spends count of the caller's inventory items of its product
            segments.size == 4 && path.startsWith("/live/orders/boosts/") && request.method == "PUT" -> {
                val body = JsonParser.parseString(request.body!!.utf8()).asJsonObject
                val sku = body.get("productId").asString
                val count = body.get("count")?.takeIf { !it.isJsonNull }?.asInt ?: 1
                val held = me.inventory[sku] ?: 0
                if (count < 1 || held < count) error(409, "not_enough_items") else {
                    if (held == count) me.inventory.remove(sku) else me.inventory[sku] = held - count
                    json(JsonObject().apply { addProperty("status", "used") })
                }
            }
            // shout-outs; the caller's count of them is its "consumable:shoutout" balance
            segments.size == 4 && segments[3] == SHOUTOUT_CURRENCY && request.method == "GET" && path.startsWith("/economy/me/balance/") ->
                json(JsonObject().apply { addProperty("currency", SHOUTOUT_CURRENCY); addProperty("balance", shoutoutsLeft[me.id] ?: 0L) })
            path == "/shout-outs/config" && request.method == "GET" -> json(JsonObject().apply {
                addProperty("productId", SHOUTOUT_PRODUCT)
                add("purchase", JsonObject().apply { addProperty("price", 1); addProperty("currency", SHOUTOUT_CURRENCY) })
            })
            segments.size == 2 && segments[0] == "shout-outs" && request.method == "PUT" -> sendShoutout(me, segments[1], request)
            segments.size == 4 && path.startsWith("/economy/me/balance/") && request.method == "GET" -> json(balanceOf(me, segments[3]))
            path == "/broadcast-history/history" && request.method == "GET" -> history(me, request)
            segments.size == 4 && path.startsWith("/broadcast-history/history/") && segments[3] in setOf("viewers", "new-fans") &&
                request.method == "GET" -> viewers(me, segments[2], newFans = segments[3] == "new-fans")
            segments.size == 4 && path.startsWith("/broadcast-history/history/") && segments[3] == "top-gifters" &&
                request.method == "GET" -> broadcastTopGifters(segments[2], request)
            path == "/claim-codes" && request.method == "POST" -> claimCode(me, request)
            path == "/relations/blocked" && request.method == "GET" -> blockedPage(me.blocked, request)
            path == "/relations/bouncers" && request.method == "GET" -> blockedPage(me.bouncers, request)
            path == "/relations/bouncers" && request.method == "DELETE" -> {
                request.url.queryParameter("userIds").orEmpty().split(",").forEach { me.bouncers.remove(it) }
                empty()
            }
            path == "/relations/blocked" && (request.method == "PUT" || request.method == "DELETE") -> {
                val ids = request.url.queryParameter("userIds").orEmpty().split(",").filter { it.isNotEmpty() }
                if (request.method == "PUT") ids.forEach { me.blocked[it] = System.currentTimeMillis() } else ids.forEach { me.blocked.remove(it) }
                empty()
            }
            path == "/profile/_batch" && request.method == "POST" -> json(JsonArray().apply {
                JsonParser.parseString(request.body!!.utf8()).asJsonArray.forEach { entry ->
                    val user = users[entry.asJsonObject.get("url").asString.substringAfterLast("/")]
                    add(JsonObject().apply {
                        addProperty("status", if (user == null) 404 else 200)
                        if (user != null) add("body", profileOf(user, me))
                    })
                }
            })
            segments.size == 5 && path.startsWith("/notifications/subscriptions/me/push/") && request.method == "PUT" -> {
                me.pushTokens[segments[4]] = JsonParser.parseString(request.body!!.utf8()).asJsonObject
                empty()
            }
            segments.size == 5 && path.startsWith("/notifications/events/me/push/") && request.method == "POST" -> {
                me.pushEvents.add(JsonParser.parseString(request.body!!.utf8()).asJsonObject.apply { addProperty("event", segments[4]) })
                empty()
            }
            path == "/verification/verification/consent" && request.method == "POST" -> {
                val feature = JsonParser.parseString(request.body!!.utf8()).asJsonObject.get("feature")
                    ?.takeIf { it.isJsonPrimitive }?.asString ?: return error(400, "feature_required")
                me.verificationConsents.add(feature)
                empty()
            }
            segments.size == 2 && segments[0] == "goals" && request.method == "PUT" -> {
                val body = JsonParser.parseString(request.body!!.utf8()).asJsonObject
                val target = body.getAsJsonObject("target")
                val goal = Goal(segments[1], me.id, body.get("broadcastId").asString, body.get("title").asString,
                    target.get("type").asString, target.get("amount").asInt)
                goals[goal.id] = goal
                publishGoal(goal, "goalCreated")
                empty()
            }
            segments.size == 2 && segments[0] == "goals" && request.method == "DELETE" -> {
                val goal = goals.remove(segments[1])?.takeIf { it.userId == me.id } ?: return error(404, "not_found")
                publishGoal(goal, "goalCanceled")
                empty()
            }
            segments.firstOrNull() == "polls" -> polls(me, segments, request)
            segments.firstOrNull() == "battles" -> battles(me, segments, request)
            segments.size >= 3 && (path.startsWith("/live/challenges/") || path.startsWith("/promotions/challenges/")) ->
                challenges(me, segments, request)
            segments.size == 2 && segments[0] == "onboarding" && request.method == "PUT" -> { me.onboardingsDone.add(segments[1]); empty() }
            segments.size >= 4 && segments[0] == "web-payments" -> payments(me, segments, request)
            segments.firstOrNull() == "contests" && request.method == "GET" -> contests(me, segments, request)
            segments.size == 3 && segments[0] == "video-metadata" && request.method == "GET" -> videoMetadata(me, segments, request)
            segments.size >= 3 && segments[0] == "video-features" -> videoFeatures(segments, request)
            segments.firstOrNull() == "next-date" -> nextDate(me, segments, request)
            segments.size == 2 && segments[0] == "promotion" && request.method in setOf("GET", "PUT") ->
                promotions[segments[1]]?.let { json(it) } ?: error(404, "not_found")
            path == "/announcements" && request.method == "GET" -> {
                val limit = request.url.queryParameter("limit")?.toInt() ?: 20
                val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
                json(JsonObject().apply {
                    if (from + limit < announcements.size) addProperty("nextCursor", (from + limit).toString())
                    add("items", JsonArray().apply { announcements.drop(from).take(limit).forEach { add(it.deepCopy()) } })
                })
            }
            segments.firstOrNull() == "shows" -> shows(me, segments, request)
            path == "/event-ingest/log" && request.method == "POST" -> {
                val batch = JsonParser.parseString(request.body!!.utf8()).asJsonObject.getAsJsonArray("events")
                batch.forEach { clientEvents.add(it.asJsonObject) }
                clientEventBatches.add(batch.size())
                json(JsonObject().apply { addProperty("status", "ok"); addProperty("eventsLogged", batch.size()) })
            }
            (path == "/chat/me/inbox" || path == "/chat/me/requests") && request.method == "GET" -> {
                val listed = conversations.filter { (isRequest, it) ->
                    isRequest == path.endsWith("requests") && it.getAsJsonArray("participants").any { p -> p.asJsonObject["id"].asString == me.id }
                }.map { it.second }
                val limit = request.url.queryParameter("limit")?.toInt() ?: 20
                val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
                json(JsonObject().apply {
                    addProperty("limit", limit)
                    addProperty("total", listed.size)
                    if (from + limit < listed.size) addProperty("nextCursor", (from + limit).toString())
                    add("items", JsonArray().apply { listed.drop(from).take(limit).forEach { add(it.deepCopy()) } })
                })
            }
            // a next-guest game is kept as a next-date game (start, join, leave, end, client status, next)
            segments.firstOrNull() == "next-guest" -> nextDate(me, listOf("next-date") + segments.drop(1), request)
            segments.size >= 3 && segments[0] == "media" && segments[1] == "upload" -> mediaUpload(segments, request)
            segments.firstOrNull() == "video-call" -> videoCall(me, segments, request)
            segments.size == 4 && segments[0] == "leaderboards" && segments[1] == "personal" && request.method == "GET" ->
                personalLeaderboard(me, segments[2].substringAfterLast(':'), request)
            // the boost catalog, the level catalog and a user's streamer level with their running boosts
            path == "/live/boosts/catalog" && request.method == "GET" -> json(JsonObject().apply {
                addProperty("total", timedBoosts.size)
                add("items", JsonArray().apply { timedBoosts.values.forEach { add(it.deepCopy()) } })
            })
            path == "/levels/definitions" && request.method == "GET" && streamerLevels.isNotEmpty() -> json(JsonObject().apply {
                add("streamer", JsonObject().apply {
                    add("groups", JsonArray().apply { add(JsonObject().apply { addProperty("id", "streamer"); addProperty("text", "Streamer"); addProperty("color", "#FFFFFF") }) })
                    add("levels", JsonArray().apply {
                        streamerLevels.forEach { (id, experience) -> add(JsonObject().apply {
                            addProperty("id", id); addProperty("displayName", id); addProperty("shortName", id); addProperty("milestoneText", "")
                            addProperty("experience", experience); addProperty("groupId", "streamer"); addProperty("imageUrl", "$id.png")
                            add("rewardActual", JsonArray()); add("rewardHints", JsonArray())
                        }) }
                    })
                })
                add("viewer", JsonObject().apply { add("groups", JsonArray()); add("levels", JsonArray()) })
            })
            segments.size == 3 && segments[0] == "levels" && segments[1] == "user" && request.method == "GET" && streamerLevels.isNotEmpty() -> {
                val user = users[segments[2]] ?: return error(404, "not_found")
                val now = System.currentTimeMillis()
                val levels = streamerLevels.entries.sortedBy { it.value }
                json(JsonObject().apply {
                    add("streamer", JsonObject().apply {
                        addProperty("points", 0)
                        addProperty("now", levels.last { it.value <= 0 }.key)
                        addProperty("next", (levels.firstOrNull { it.value > 0 } ?: levels.last()).key)
                        add("boosts", JsonArray().apply {
                            runningBoosts[user.id].orEmpty().filter { it.value > now }.forEach { (sku, end) -> add(JsonObject().apply {
                                addProperty("productSku", sku); addProperty("serverTimestamp", now); addProperty("endDate", end)
                                addProperty("multiplier", timedBoosts.getValue(sku).getAsJsonObject("details").get("multiplier").asDouble)
                            }) }
                        })
                    })
                })
            }
            else -> error(404, "not_found")
        }
    }

    // shout-outs that users may send ([addShoutouts]) and those sent
    private val shoutoutsLeft = hashMapOf<String, Long>()
    private val shoutouts = linkedMapOf<String, JsonObject>()

    /** Gives [userId] [count] more shout-outs to send. */
    fun addShoutouts(userId: String, count: Long) = synchronized(lock) { shoutoutsLeft[userId] = (shoutoutsLeft[userId] ?: 0L) + count }

    /** The shout-outs sent, each with its "userId", "message" and "broadcastId". */
    fun shoutoutsSent(): List<JsonObject> = synchronized(lock) { shoutouts.values.map { it.deepCopy() } }

    /**
     * A shout-out costs one of the sender's shout-outs (none left: 402); a blank message breaks the
     * guidelines (451). One sent in a broadcast also goes into its chat. The same order id sent again is answered without a second charge.
     */
    private fun sendShoutout(me: User, orderId: String, request: RecordedRequest): MockResponse {
        val body = JsonParser.parseString(request.body!!.utf8()).asJsonObject
        if (body.get("productId")?.asString != SHOUTOUT_PRODUCT) return error(400, "unknown_product")
        if (orderId !in shoutouts) {
            if (body.get("message")?.asString.isNullOrBlank()) return error(451, "message_rejected")
            val left = shoutoutsLeft[me.id] ?: 0L
            if (left < 1) return error(402, "insufficient_funds")
            shoutoutsLeft[me.id] = left - 1
            shoutouts[orderId] = JsonObject().apply {
                addProperty("userId", me.id)
                addProperty("message", body.get("message").asString)
                addProperty("broadcastId", body.get("broadcastId")?.asString)
            }
            // the shout-out also shows in the broadcast's chat, as a message of type "shoutout"
            body.get("broadcastId")?.asString?.let { chat ->
                parseObject("SNSChatMessage").apply {
                    addProperty("chatName", chat)
                    addProperty("text", body.get("message").asString)
                    addProperty("type", "shoutout")
                    addProperty("userName", me.profile.get("firstName")?.asString)
                    add("participant", chatParticipant(me, chat))
                }
            }
        }
        return json(JsonObject().apply { addProperty("shoutoutId", orderId); addProperty("productId", SHOUTOUT_PRODUCT) })
    }

    private companion object {
        const val MAX_GUESTS = 4
        const val BLAST_INTERVAL_SECONDS = 3600L
        const val SHOUTOUT_CURRENCY = "consumable:shoutout"
        const val SHOUTOUT_PRODUCT = "shoutout"
    }

    // the contests, their leaderboards and a user's standing
    private fun contests(me: User, segments: List<String>, request: RecordedRequest): MockResponse = when {
        segments.size == 1 -> json(JsonObject().apply { add("items", JsonArray().apply { contests.values.forEach { add(contestOf(it)) } }) })
        segments.size == 3 && segments[1] == "users" -> json(JsonObject().apply {
            add("items", JsonArray().apply {
                contests.values.filter { segments[2] in it.diamonds }.forEach { contest ->
                    val ranking = contest.ranking()
                    val position = ranking.indexOfFirst { it.key == segments[2] }
                    add(JsonObject().apply {
                        addProperty("position", position + 1)
                        if (position > 0) addProperty("diamondsToNextPosition", ranking[position - 1].value - ranking[position].value + 1)
                        add("contest", contestOf(contest))
                    })
                }
            })
        })
        segments.size == 2 -> contests[segments[1]]?.let { json(contestOf(it)) } ?: error(404, "not_found")
        segments.size == 3 && segments[2] == "leaderboard" -> {
            val contest = contests[segments[1]] ?: return error(404, "not_found")
            val limit = request.url.queryParameter("limit")?.toInt() ?: 20
            val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
            val ranking = contest.ranking()
            json(JsonObject().apply {
                addProperty("limit", limit)
                if (from + limit < ranking.size) addProperty("nextCursor", (from + limit).toString())
                add("items", JsonArray().apply {
                    ranking.drop(from).take(limit).forEach { (userId, diamonds) ->
                        add(JsonObject().apply {
                            addProperty("score", diamonds)
                            add("user", JsonObject().apply {
                                addProperty("id", "sns:user:$userId")
                                addProperty("firstName", users[userId]?.profile?.get("firstName")?.asString)
                                add("images", JsonArray())
                                add("relations", JsonObject().apply {
                                    addProperty("following", userId in me.following)
                                    addProperty("blocked", false)
                                })
                            })
                        })
                    }
                })
            })
        }
        else -> error(404, "not_found")
    }

    // each gift a user was sent: the recipient's id, its diamonds and when (epoch ms)
    private val giftsReceived = mutableListOf<Triple<String, Long, Long>>()

    /**
     * The global leaderboards (sns-leaderboard:getLeaderboard): "diamonds" ranks the users by the
     * diamonds of the gifts they were sent in the period ("now": the last hour, "today": since
     * midnight UTC, "week": the last 7 days, "all"), "popular" by their followers (the follows keep no
     * time: the same in every period); those with none are not ranked. A page of limit from the
     * offset, the caller's own entry and the count of users ranked.
     */
    private fun globalLeaderboard(me: User, params: JsonObject): MockResponse {
        val now = System.currentTimeMillis()
        val since = when (params.get("period")?.asString) {
            "now" -> now - 3_600_000L
            "today" -> now - now % 86_400_000L
            "week" -> now - 7 * 86_400_000L
            "all" -> 0L
            else -> return error(400, "invalid_period")
        }
        val scores = when (params.get("sort")?.asString) {
            "diamonds" -> giftsReceived.filter { it.third >= since }.groupBy { it.first }.mapValues { (_, gifts) -> gifts.sumOf { it.second } }
            "popular" -> users.keys.associateWith { id -> users.values.count { id in it.following }.toLong() }
            else -> return error(400, "invalid_sort")
        }
        val ranking = scores.entries.filter { it.value > 0 }.sortedByDescending { it.value }
        fun entry(index: Int) = JsonObject().apply {
            val (id, score) = ranking[index]
            add("user", parseUserOf(users.getValue(id)))
            addProperty("score", score)
            addProperty("rank", index + 1)
            addProperty("isFollowed", id in me.following)
        }
        val from = params.get("offset")?.asInt ?: 0
        val limit = params.get("limit")?.asInt ?: 20
        return json(JsonObject().apply {
            add("result", JsonObject().apply {
                add("leaders", JsonArray().apply { (from until minOf(from + limit, ranking.size)).forEach { add(entry(it)) } })
                ranking.indexOfFirst { it.key == me.id }.takeIf { it >= 0 }?.let { add("self", entry(it)) }
                addProperty("totalCount", ranking.size)
            })
        })
    }

    /** [userId]'s top fans, those whose gifts brought it the most diamonds, a page of size from the cursor. */
    private fun personalLeaderboard(me: User, userId: String, request: RecordedRequest): MockResponse {
        val size = request.url.queryParameter("size")?.toInt() ?: 20
        val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
        val ranking = topGifters[userId].orEmpty().entries.sortedByDescending { it.value }
        return json(JsonObject().apply {
            addProperty("limit", size)
            addProperty("pillType", "diamonds")
            if (from + size < ranking.size) addProperty("nextCursor", (from + size).toString())
            add("items", JsonArray().apply {
                ranking.drop(from).take(size).forEach { (fanId, diamonds) ->
                    add(JsonObject().apply {
                        addProperty("score", diamonds)
                        add("user", JsonObject().apply {
                            addProperty("id", "sns:user:$fanId")
                            addProperty("firstName", users[fanId]?.profile?.get("firstName")?.asString)
                            add("images", JsonArray())
                            add("relations", JsonObject().apply {
                                addProperty("following", fanId in me.following)
                                addProperty("blocked", false)
                            })
                        })
                    })
                }
            })
        })
    }

    private fun contestOf(contest: Contest) = JsonObject().apply {
        addProperty("id", contest.id)
        addProperty("name", contest.name)
        addProperty("startDateMs", contest.start)
        addProperty("endDateMs", contest.end)
        addProperty("state", if (System.currentTimeMillis() > contest.end) "finalized" else "created")
        addProperty("streamMinStartPosition", 999)
        add("networks", JsonArray().apply { add("sns") })
        add("styling", JsonObject().apply {
            addProperty("winners", 3)
            addProperty("siteUrl", contest.siteUrl)
            addProperty("primaryColor", "#311B92")
            addProperty("secondaryColor", "#7C4DFF")
            addProperty("textColor", "#FFFFFF")
            addProperty("positionDisplay", "pill")
            addProperty("positionStrokeColor", "#000000")
            addProperty("hideInStreamMinPosition", false)
            addProperty("favoriteAsset", "light")
        })
        add("details", JsonObject().apply {
            add("awards", JsonArray().apply { add(JsonObject().apply { addProperty("type", "diamonds"); addProperty("value", 1000) }) })
            addProperty("timeLeftToShowTimer", 10)
        })
    }

    private fun blockedPage(relations: Map<String, Long>, request: RecordedRequest): MockResponse {
        val query = request.url.queryParameter("query").orEmpty()
        val limit = request.url.queryParameter("limit")?.toIntOrNull() ?: 20
        val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
        val matching = relations.entries.filter { (id, _) ->
            query.isEmpty() || users[id]?.profile?.get("firstName")?.asString?.startsWith(query, ignoreCase = true) == true
        }
        val page = matching.drop(from).take(limit)
        return json(JsonObject().apply {
            add("data", JsonArray().apply {
                page.forEach { (id, at) -> add(JsonObject().apply { addProperty("networkUserId", id); addProperty("blockedAt", at) }) }
            })
            add("metadata", JsonObject().apply {
                if (from + limit < matching.size) addProperty("nextCursor", (from + limit).toString())
                addProperty("limit", limit)
            })
        })
    }

    private fun history(me: User, request: RecordedRequest): MockResponse {
        val limit = request.url.queryParameter("limit")?.toInt() ?: 20
        val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
        val mine = broadcasts.filter { it.userId == me.id }.sortedByDescending { it.start }
        val page = mine.drop(from).take(limit)
        return json(JsonObject().apply {
            add("broadcasts", JsonArray().apply {
                page.forEach { broadcast ->
                    add(JsonObject().apply {
                        addProperty("broadcastId", broadcast.id)
                        addProperty("startDate", broadcast.start)
                        addProperty("endDate", broadcast.end)
                        addProperty("diamondsCount", broadcast.diamonds)
                        addProperty("viewersCount", broadcast.viewers)
                        addProperty("newFans", broadcast.newFanIds.size)
                    })
                }
            })
            add("metadata", JsonObject().apply {
                addProperty("nextCursor", (from + page.size).takeIf { it < mine.size }?.toString())
            })
        })
    }

    private fun viewers(me: User, broadcastId: String, newFans: Boolean): MockResponse {
        val broadcast = broadcasts.firstOrNull { it.id == broadcastId && it.userId == me.id } ?: return MockResponse.Builder().code(404).build()
        return json(JsonObject().apply {
            add("users", JsonArray().apply {
                (if (newFans) broadcast.newFanIds else broadcast.viewerIds).forEach { id ->
                    add(users.getValue(id).profile.deepCopy().apply { if (!has("images")) add("images", JsonArray()) })
                }
            })
            add("metadata", JsonObject())
        })
    }

    // per broadcast, the diamonds each sender's gifts into it brought
    private val broadcastGifters = hashMapOf<String, LinkedHashMap<String, Long>>()

    /** A broadcast's gifters, most diamonds first: a page of limit from the cursor. */
    private fun broadcastTopGifters(broadcastId: String, request: RecordedRequest): MockResponse {
        val limit = request.url.queryParameter("limit")?.toInt() ?: 20
        val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
        val all = broadcastGifters[broadcastId].orEmpty().entries.sortedByDescending { it.value }
        val page = all.drop(from).take(limit)
        return json(JsonObject().apply {
            add("users", JsonArray().apply {
                page.forEach { (id, diamonds) -> add(users.getValue(id).profile.deepCopy().apply { addProperty("totalDiamonds", diamonds) }) }
            })
            add("metadata", JsonObject().apply { addProperty("nextCursor", (from + page.size).takeIf { it < all.size }?.toString()) })
        })
    }

    private fun token(request: RecordedRequest): MockResponse {
        val form = request.body!!.utf8().split('&').associate {
            val (k, v) = it.split('=', limit = 2)
            java.net.URLDecoder.decode(k, "UTF-8") to java.net.URLDecoder.decode(v, "UTF-8")
        }
        val user = users.values.firstOrNull { it.sessionToken == form["subject_token"] }
            ?: form["subject_token"]?.let(hostSessions)?.let { users[it] }
            ?: return error(400, "invalid_grant")
        val accessToken = "access-${++tokenCount}"
        accessTokens[accessToken] = user.id
        return json(JsonObject().apply {
            addProperty("access_token", accessToken)
            addProperty("sub", user.id)
        })
    }

    private fun sendGift(me: User, transactionId: String, request: RecordedRequest): MockResponse {
        orders[transactionId]?.let { return json(it) }
        val body = JsonParser.parseString(request.body!!.utf8()).asJsonObject
        val gift = gifts[body.get("productId")?.asString] ?: return error(404, "product_not_found")
        val recipient = users[body.get("destinationUser")?.asString] ?: return error(404, "user_not_found")
        if (me.balance < gift.price) return error(402, "insufficient_funds")
        me.balance -= gift.price
        broadcasts.firstOrNull { it.id == body.get("broadcast")?.asString }?.let { it.diamonds += gift.price }
        goals.values.filter { it.broadcastId == body.get("broadcast")?.asString && it.reached < it.amount }.forEach { goal ->
            goal.reached += gift.price
            publishGoal(goal, if (goal.reached >= goal.amount) "goalSuccess" else "goalUpdate")
        }
        val now = System.currentTimeMillis() // the running contests count the gift
        contests.values.filter { now in it.start..it.end }.forEach { it.diamonds.merge(recipient.id, gift.price.toLong(), Long::plus) }
        topGifters.getOrPut(recipient.id) { linkedMapOf() }.merge(me.id, gift.price.toLong(), Long::plus)
        giftsReceived.add(Triple(recipient.id, gift.price.toLong(), now))
        body.get("broadcast")?.asString?.let { broadcastGifters.getOrPut(it) { linkedMapOf() }.merge(me.id, gift.price.toLong(), Long::plus) }
        recipient.profile.addProperty("lifeTimeDiamonds", (recipient.profile.get("lifeTimeDiamonds")?.asLong ?: 0L) + gift.price)
        val order = JsonObject().apply {
            add("balances", JsonArray().apply { add(balanceOf(me, gift.currency)) })
            addProperty("orderId", transactionId)
            addProperty("status", "completed")
        }
        orders[transactionId] = order
        return json(order)
    }

    /** A code's award goes once to each user while claims are left; then the code is gone (410). */
    private fun claimCode(me: User, request: RecordedRequest): MockResponse {
        val code = claimCodes[JsonParser.parseString(request.body!!.utf8()).asJsonObject.get("codeName")?.asString]
            ?: return error(404, "claim_code_not_found")
        if (code.claimsLeft <= 0 || me.id in code.claimedBy) return error(410, "claim_code_not_available")
        code.claimsLeft--
        code.claimedBy += me.id
        me.balance += code.credits
        return json(JsonObject().apply {
            add("products", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("name", code.name)
                    add("details", JsonObject().apply { addProperty("image", "${code.code}.png") })
                    add("award", JsonObject().apply {
                        addProperty("price", code.credits)
                        addProperty("currency", "credits")
                    })
                })
            })
            add("balances", JsonArray().apply { add(balanceOf(me, "credits")) })
        })
    }

    // video metadata. Per recipient, the diamonds each sender's gifts brought it; per
    // broadcast, the features switched on and the display of its guests.
    private val topGifters = hashMapOf<String, LinkedHashMap<String, Long>>()
    private val broadcastFeatures = hashMapOf<String, MutableSet<String>>()
    private val guestDisplays = hashMapOf<String, String>()

    private fun videoMetadata(me: User, segments: List<String>, request: RecordedRequest): MockResponse = when (segments[1]) {
        "profile" -> {
            val user = users[segments[2].substringAfterLast(':')] ?: return error(404, "not_found")
            val includes = request.url.queryParameter("includes").orEmpty().split(",")
            fun result(value: com.google.gson.JsonElement) = JsonObject().apply { add("result", value) }
            json(JsonObject().apply {
                if ("broadcaster" in includes) add("broadcaster", result(profileOf(user, me)))
                if ("leaderboards" in includes) add("leaderboards", result(JsonObject().apply {
                    add("items", JsonArray().apply {
                        topGifters[user.id].orEmpty().entries.sortedByDescending { it.value }.forEach { (id, diamonds) ->
                            add(JsonObject().apply {
                                addProperty("score", diamonds)
                                add("user", JsonObject().apply {
                                    addProperty("id", id)
                                    addProperty("firstName", users.getValue(id).profile.get("firstName")?.asString)
                                })
                            })
                        }
                    })
                }))
            })
        }
        "broadcast" -> {
            val broadcastId = segments[2]
            val streamer = liveBroadcasts[broadcastId]?.userId ?: broadcasts.firstOrNull { it.id == broadcastId }?.userId
            json(JsonObject().apply {
                add("broadcast", JsonObject().apply {
                    add("result", streamer?.let {
                        JsonObject().apply {
                            addProperty("objectId", broadcastId)
                            add("userDetails", JsonObject().apply {
                                addProperty("networkUserId", it)
                                add("socialNetwork", JsonObject().apply { addProperty("name", "sns") })
                            })
                        }
                    })
                })
                add("features", JsonArray().apply {
                    broadcastFeatures[broadcastId].orEmpty().forEach { feature ->
                        add(JsonObject().apply { addProperty("type", feature); add("payload", JsonObject()) })
                    }
                    nextGuestFeature(broadcastId)?.let(::add)
                    guestDisplays[broadcastId]?.let { display ->
                        add(JsonObject().apply {
                            addProperty("type", "guest")
                            add("settings", JsonObject().apply { addProperty("display", display) })
                        })
                    }
                })
            })
        }
        else -> error(404, "not_found")
    }

    private fun videoFeatures(segments: List<String>, request: RecordedRequest): MockResponse {
        val broadcastId = segments[1]
        return when {
            segments.size == 4 && segments[2] == "guest" && segments[3] == "settings" && request.method == "PATCH" -> {
                val settings = JsonParser.parseString(request.body!!.utf8()).asJsonObject
                val display = settings.get("display")?.takeIf { it.isJsonPrimitive }?.asString ?: return error(400, "display_required")
                guestDisplays[broadcastId] = display
                publish("/general/broadcast/$broadcastId", JsonObject().apply {
                    addProperty("type", "guest.settings-changed")
                    add("settings", settings)
                })
                empty()
            }
            segments.size == 3 && request.method == "PUT" -> { broadcastFeatures.getOrPut(broadcastId) { linkedSetOf() }.add(segments[2]); empty() }
            segments.size == 3 && request.method == "DELETE" -> { broadcastFeatures[broadcastId]?.remove(segments[2]); empty() }
            else -> error(404, "not_found")
        }
    }
    private var uploads = 0

    private fun mediaUpload(segments: List<String>, request: RecordedRequest): MockResponse = when {
        segments.size == 3 && segments[2] == "url" && request.method == "GET" ->
            json(JsonObject().apply { addProperty("uploadURL", fileUrl("upload-${++uploads}.${request.url.queryParameter("extension")}")) })
        segments.size == 3 && segments[2] == "multipart" && request.method == "GET" -> {
            val id = "upload-${++uploads}"
            json(JsonObject().apply {
                addProperty("uploadId", id)
                add("uploadParts", JsonArray().apply {
                    repeat(request.url.queryParameter("parts")!!.toInt()) { add(fileUrl("$id.part$it")) }
                })
            })
        }
        segments.size == 4 && segments[2] == "multipart" && request.method == "PATCH" -> {
            val parts = JsonParser.parseString(request.body!!.utf8()).asJsonObject.getAsJsonArray("uploadParts").map { it.asString }
            if (parts.any { !it.startsWith("${segments[3]}.part") || it !in files }) error(409, "unknown_part") else {
                files[segments[3]] = parts.fold(ByteArray(0)) { whole, part -> whole + files.remove(part)!! }
                json(JsonObject().apply { addProperty("locationURL", fileUrl(segments[3])) })
            }
        }
        segments.size == 4 && segments[2] == "multipart" && request.method == "DELETE" -> {
            files.keys.removeAll { it.startsWith("${segments[3]}.part") }
            empty()
        }
        else -> error(404, "not_found")
    }

    // payments
    private class PaymentProduct(val productId: String, val name: String, val price: Float, val currency: String,
        val credits: Int, val storeSku: String, val promotion: JsonObject?)
    private class PaymentOrder(val id: String, val userId: String, val product: PaymentProduct) {
        var status = "authorized"
    }

    private val paymentProducts = linkedMapOf<String, PaymentProduct>()
    private val paymentOrders = linkedMapOf<String, PaymentOrder>()

    /**
     * A product of the payments catalog: [credits] for [price] in [currency], sold in the store as [storeSku],
     * with the offer [promotion] (its placements) when one is given.
     */
    fun addPaymentProduct(productId: String, name: String, price: Float, currency: String, credits: Int, storeSku: String,
        promotion: JsonObject? = null) =
        synchronized(lock) { paymentProducts[productId] = PaymentProduct(productId, name, price, currency, credits, storeSku, promotion) }

    /** The payments orders of [userId]: each order's id to "productId:status" (authorized, canceled, completed). */
    fun paymentOrders(userId: String): Map<String, String> = synchronized(lock) {
        paymentOrders.values.filter { it.userId == userId }.associate { it.id to "${it.product.productId}:${it.status}" }
    }

    private fun payments(me: User, segments: List<String>, request: RecordedRequest): MockResponse {
        val body = request.body?.utf8()?.takeIf { it.isNotEmpty() }?.let { JsonParser.parseString(it).asJsonObject }
        return when {
            segments.size == 4 && segments[1] == "purchase" && segments[3] == "catalog" && request.method == "GET" -> {
                val limit = request.url.queryParameter("limit")?.toInt() ?: paymentProducts.size
                val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
                val page = paymentProducts.values.drop(from).take(limit)
                json(JsonObject().apply {
                    addProperty("cursor", from.toString())
                    if (from + limit < paymentProducts.size) addProperty("nextCursor", (from + limit).toString())
                    add("items", JsonArray().apply { page.forEach { add(paymentProductOf(it)) } })
                })
            }
            segments.size == 5 && segments[1] == "sale" && segments[3] == "authorizations" && request.method == "PUT" -> {
                val product = paymentProducts[body?.get("productId")?.asString] ?: return error(404, "product_not_found")
                if (paymentOrders[segments[4]]?.let { it.userId != me.id || it.status != "authorized" } == true) return error(409, "order_exists")
                val order = PaymentOrder(segments[4], me.id, product).also { paymentOrders[it.id] = it }
                json(paymentOrderOf(order, null))
            }
            segments.size == 5 && segments[1] == "sale" && segments[3] == "authorizations" && request.method == "DELETE" -> {
                val order = paymentOrders[segments[4]]?.takeIf { it.userId == me.id } ?: return error(404, "order_not_found")
                if (order.status == "authorized") order.status = "canceled"
                empty()
            }
            segments.size == 5 && segments[1] == "sale" && segments[3] == "orders" && request.method == "PUT" -> {
                val order = paymentOrders[segments[4]]?.takeIf { it.userId == me.id } ?: return error(409, "order_not_found")
                completePaymentOrder(me, order, body?.get("receipt")?.asString)
            }
            segments.size == 4 && segments[1] == "sale" && segments[3] == "recover" && request.method == "POST" -> {
                val orderId = body?.get("orderId")?.asString ?: return error(400, "order_required")
                val existing = paymentOrders[orderId]
                if (existing != null && existing.userId != me.id) return error(409, "order_exists")
                val product = existing?.product ?: paymentProducts.values.firstOrNull { it.storeSku == body.get("storeSku")?.asString }
                    ?: return error(422, "unknown_sku")
                val order = existing ?: PaymentOrder(orderId, me.id, product).also { paymentOrders[orderId] = it }
                completePaymentOrder(me, order, body.get("receipt")?.asString)
            }
            else -> error(404, "not_found")
        }
    }

    /** Credits [order] once, when the store's [receipt] names its product's store SKU. */
    private fun completePaymentOrder(me: User, order: PaymentOrder, receipt: String?): MockResponse {
        if (order.status == "completed") return json(paymentOrderOf(order, me))
        if (order.status != "authorized") return error(422, "order_${order.status}")
        val skus = runCatching { JsonParser.parseString(receipt).asJsonObject.getAsJsonArray("productIds").map { it.asString } }.getOrNull()
        if (skus == null || order.product.storeSku !in skus) return error(422, "receipt_mismatch")
        order.status = "completed"
        me.balance += order.product.credits
        return json(paymentOrderOf(order, me))
    }

    private fun paymentOrderOf(order: PaymentOrder, balanceOf: User?) = JsonObject().apply {
        addProperty("orderId", order.id)
        addProperty("status", order.status)
        addProperty("purchaser", order.userId)
        addProperty("destination", order.userId)
        balanceOf?.let { add("balances", JsonArray().apply { add(balanceOf(it, "credits")) }) }
        add("product", paymentProductOf(order.product))
    }

    private fun paymentProductOf(product: PaymentProduct) = JsonObject().apply {
        addProperty("name", product.name)
        addProperty("productId", product.productId)
        add("purchase", JsonObject().apply {
            addProperty("price", product.price)
            addProperty("currency", product.currency)
        })
        add("exchange", JsonObject().apply {
            addProperty("price", product.credits)
            addProperty("currency", "credits")
        })
        add("details", JsonObject().apply {
            addProperty("storeSku", product.storeSku)
            product.promotion?.let { add("promotion", it.deepCopy()) }
        })
        addProperty("active", true)
        addProperty("purchasable", true)
    }
    // end payments

    // polls. A streamer's poll on a broadcast; each vote costs the caller the credits of
    // its product and counts once for its option; an ended or timed-out poll takes no votes. Its
    // changes go to the streamer's topic /general/user/{streamerId}.
    private class Poll(val id: String, val userId: String, val broadcastId: String, val title: String,
        val options: List<String>, val diamondsPerVote: Int, val end: Long?) {
        val scores = IntArray(options.size)
    }
    private val polls = linkedMapOf<String, Poll>()
    private val pollProducts = linkedMapOf<String, Pair<Int, Int>>()

    /** A vote product of the polls: its price in credits and the diamonds that a vote with it brings. */
    fun addPollVoteProduct(productId: String, credits: Int, diamonds: Int) =
        synchronized(lock) { pollProducts[productId] = credits to diamonds }

    /** The votes of each option of the poll [pollId], or null when there is no such poll. */
    fun pollScores(pollId: String): List<Int>? = synchronized(lock) { polls[pollId]?.scores?.toList() }

    /** The ids of the polls running, oldest first. */
    fun pollIds(): List<String> = synchronized(lock) { polls.keys.toList() }

    private fun polls(me: User, segments: List<String>, request: RecordedRequest): MockResponse = when {
        segments == listOf("polls", "products") && request.method == "GET" -> json(JsonArray().apply {
            pollProducts.forEach { (id, cost) -> add(pollProductOf(id, cost)) }
        })
        segments.size == 2 && request.method == "PUT" -> {
            val body = JsonParser.parseString(request.body!!.utf8()).asJsonObject
            val options = body.getAsJsonArray("options").map { it.asString }
            if (options.size < 2) error(400, "bad_request") else {
                createPoll(segments[1], me.id, body.get("broadcastId").asString, body.get("title").asString, options,
                    body.get("diamondsPerVote")?.takeIf { !it.isJsonNull }?.asInt ?: 0,
                    body.get("duration")?.takeIf { !it.isJsonNull }?.asLong)
                empty()
            }
        }
        // a negotiation: the vote product of the poll's diamonds per vote, held for the caller as one
        // inventory item that its vote spends (the consumable order /live/orders/boosts/)
        segments.size == 3 && segments[2] == "negotiations" && request.method == "POST" -> {
            val poll = polls[segments[1]]?.takeIf { it.end == null || System.currentTimeMillis() < it.end }
            val product = poll?.let { pollProducts.entries.firstOrNull { (_, cost) -> cost.second == it.diamondsPerVote } }
            when {
                poll == null -> error(404, "not_found")
                product == null -> error(400, "bad_request")
                else -> {
                    me.inventory[product.key] = (me.inventory[product.key] ?: 0) + 1
                    json(pollProductOf(product.key, product.value))
                }
            }
        }
        segments.size == 2 && request.method == "DELETE" -> {
            val poll = polls[segments[1]]?.takeIf { it.userId == me.id }
            if (poll == null) error(404, "not_found") else {
                polls.remove(poll.id)
                publishPoll(poll, "pollEnded")
                empty()
            }
        }
        segments.size == 4 && segments[2] == "votes" && request.method == "PUT" -> {
            val poll = polls[segments[1]]?.takeIf { it.end == null || System.currentTimeMillis() < it.end }
            val body = JsonParser.parseString(request.body!!.utf8()).asJsonObject
            val option = body.get("optionIndex").asInt
            val cost = body.get("productId")?.takeIf { !it.isJsonNull }?.let { pollProducts[it.asString] }
            when {
                poll == null -> error(404, "not_found")
                option !in poll.options.indices || cost == null -> error(400, "bad_request")
                me.balance < cost.first -> error(402, "not_enough_credits")
                else -> {
                    me.balance -= cost.first
                    poll.scores[option]++
                    publishPoll(poll, "pollVoted")
                    json(JsonObject().apply { add("balances", JsonArray().apply { add(balanceOf(me, "credits")) }) })
                }
            }
        }
        else -> error(404, "not_found")
    }

    private fun pollProductOf(id: String, cost: Pair<Int, Int>) = JsonObject().apply {
        addProperty("productId", id)
        add("purchase", JsonObject().apply { addProperty("price", cost.first); addProperty("currency", "credits") })
        add("exchange", JsonObject().apply { addProperty("price", cost.second); addProperty("currency", "diamonds") })
    }

    /**
     * The streamer [userId] starts the poll [pollId] on [broadcastId], as its poll sheet's request
     * does; a [durationSeconds] above 0 ends it after that time.
     */
    fun createPoll(pollId: String, userId: String, broadcastId: String, title: String, options: List<String>,
        diamondsPerVote: Int, durationSeconds: Long? = null) = synchronized(lock) {
        val poll = Poll(pollId, userId, broadcastId, title, options, diamondsPerVote,
            durationSeconds?.takeIf { it > 0 }?.let { System.currentTimeMillis() + it * 1000 })
        polls[poll.id] = poll
        publishPoll(poll, "pollCreated")
    }

    private fun publishPoll(poll: Poll, type: String) {
        publish("/general/user/${poll.userId}", JsonObject().apply {
            addProperty("application", "polls")
            addProperty("type", type)
            addProperty("id", poll.id)
            addProperty("title", poll.title)
            addProperty("diamondsPerVote", poll.diamondsPerVote)
            poll.end?.let { addProperty("pollEnd", it) }
            add("options", JsonArray().apply {
                poll.options.forEachIndexed { i, name ->
                    add(JsonObject().apply { addProperty("id", "$i"); addProperty("name", name); addProperty("score", poll.scores[i]) })
                }
            })
        })
    }

    // challenges (a catalog, each user's progress, prizes in credits) and battles
    private class Challenge(val id: String, val name: String, val group: String, val completionAmount: Int,
        val prizeCredits: Int, val categories: List<String>)
    private val challengeCatalog = linkedMapOf<String, Challenge>()
    /** Per user, per challenge: the amount reached and whether its prize was claimed. */
    private val challengeProgress = hashMapOf<String, LinkedHashMap<String, Pair<Int, Boolean>>>()

    /** A challenge of the catalog: reaching [completionAmount] completes it, its prize is [prizeCredits] credits. */
    fun addChallenge(id: String, name: String, completionAmount: Int, prizeCredits: Int, group: String = "viewer",
        categories: List<String> = emptyList()) =
        synchronized(lock) { challengeCatalog[id] = Challenge(id, name, group, completionAmount, prizeCredits, categories) }

    /**
     * Raises [userId]'s amount on the challenge [challengeId] by [by]; the change, and the completion
     * when the amount reaches the challenge's, go to the socket topic /challenges.
     */
    fun advanceChallenge(userId: String, challengeId: String, by: Int) {
        val (before, after, completion) = synchronized(lock) {
            val progress = challengeProgress.getOrPut(userId) { linkedMapOf() }
            val before = progress[challengeId]?.first ?: 0
            val after = before + by
            progress[challengeId] = after to (progress[challengeId]?.second ?: false)
            Triple(before, after, challengeCatalog.getValue(challengeId).completionAmount)
        }
        publish("/challenges", JsonObject().apply {
            addProperty("type", "challenge.progressChanged")
            addProperty("challengeId", challengeId)
            addProperty("previousAmount", before)
            addProperty("currentAmount", after)
        })
        if (before < completion && after >= completion) publish("/challenges", JsonObject().apply {
            addProperty("type", "challenge.completed")
            addProperty("challengeId", challengeId)
        })
    }

    /** Whether [userId] claimed the prize of [challengeId]. */
    fun challengeClaimed(userId: String, challengeId: String): Boolean =
        synchronized(lock) { challengeProgress[userId]?.get(challengeId)?.second == true }

    /** The onboardings [userId] reported done (PUT /onboarding/{name}). */
    fun onboardingsDone(userId: String): Set<String> = synchronized(lock) { users.getValue(userId).onboardingsDone.toSet() }

    private fun challenges(me: User, segments: List<String>, request: RecordedRequest): MockResponse = when {
        segments == listOf("live", "challenges", "catalog") && request.method == "GET" -> json(JsonObject().apply {
            addProperty("total", challengeCatalog.size)
            add("items", JsonArray().apply {
                challengeCatalog.values.forEach { c ->
                    add(JsonObject().apply {
                        addProperty("productId", c.id)
                        addProperty("productSku", "challenge:${c.id}")
                        addProperty("name", c.name)
                        add("details", JsonObject().apply {
                            addProperty("group", c.group)
                            addProperty("completionAmount", c.completionAmount)
                        })
                        add("categories", JsonArray().apply { c.categories.forEach { add(it) } })
                        add("availability", JsonObject().apply { addProperty("endTime", Long.MAX_VALUE / 2) })
                        add("purchase", JsonObject().apply { addProperty("price", c.prizeCredits); addProperty("currency", "credits") })
                        add("exchange", JsonObject().apply { addProperty("price", 0); addProperty("currency", "diamonds") })
                    })
                }
            })
        })
        segments.size == 4 && segments[1] == "challenges" && segments[2] == "users" && request.method == "GET" -> {
            val userId = if (segments[3] == "me") me.id else segments[3]
            json(JsonObject().apply {
                add("items", JsonArray().apply {
                    challengeProgress[userId].orEmpty().forEach { (id, progress) ->
                        val completion = challengeCatalog.getValue(id).completionAmount
                        add(JsonObject().apply {
                            addProperty("challengeId", id)
                            addProperty("currentAmount", progress.first)
                            addProperty("status", when {
                                progress.second -> "claimed"
                                progress.first >= completion -> "completed"
                                else -> "active"
                            })
                        })
                    }
                })
            })
        }
        segments.size == 4 && segments[3] == "claim" && request.method == "POST" -> {
            val challenge = challengeCatalog[segments[2]]
            val progress = challengeProgress[me.id]?.get(segments[2])
            when {
                challenge == null -> error(404, "not_found")
                progress == null || progress.first < challenge.completionAmount || progress.second -> error(409, "not_claimable")
                else -> {
                    challengeProgress.getValue(me.id)[challenge.id] = progress.first to true
                    me.balance += challenge.prizeCredits
                    json(JsonObject().apply {
                        add("rewards", JsonArray().apply {
                            add(JsonObject().apply { addProperty("currency", "credits"); addProperty("amount", challenge.prizeCredits) })
                        })
                    })
                }
            }
        }
        else -> error(404, "not_found")
    }

    /** A battle challenge sent by [fromId] to [toId]. */
    private class BattleChallenge(val id: String, val fromId: String, val toId: String, val tag: String, val duration: Int)
    private class Battle(val id: String, val tag: String, val duration: Int, val streamers: List<Pair<String, String>>)
    private val battleTags = mutableListOf<String>()
    private val battleChallenges = linkedMapOf<String, BattleChallenge>()
    private val battleSettings = hashMapOf<String, JsonObject>()
    /** Streamers waiting for an opponent, by tag: user id and broadcast id. */
    private val battleQueue = linkedMapOf<String, Pair<String, String>>()
    private val battles = linkedMapOf<String, Battle>()
    /** A battle's length when neither a challenge nor a match sets one. */
    private val DEFAULT_BATTLE_SECONDS = 180

    fun addBattleTag(name: String) = synchronized(lock) { battleTags.add(name) }

    /** The ids of the battles running, oldest first. */
    fun battleIds(): List<String> = synchronized(lock) { battles.keys.toList() }

    /** The goals set on a broadcast, as "title: amount". */
    fun goals(broadcastId: String): List<String> =
        synchronized(lock) { goals.values.filter { it.broadcastId == broadcastId }.map { "${it.title}: ${it.amount}" } }

    /** The open challenges that [userId] received, by the sender's id. */
    fun battleChallengesFor(userId: String): List<String> =
        synchronized(lock) { battleChallenges.values.filter { it.toId == userId }.map { it.fromId } }

    private fun formOf(request: RecordedRequest): Map<String, String> = request.body?.utf8().orEmpty().split("&")
        .filter { it.contains("=") }
        .associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun broadcastOf(userId: String) = liveBroadcasts.values.firstOrNull { it.userId == userId && it.active }?.id

    private fun startBattle(tag: String, duration: Int, first: Pair<String, String>, second: Pair<String, String>): Battle =
        Battle("battle-${battles.size + 1}", tag, duration, listOf(first, second)).also { battles[it.id] = it }

    private fun battles(me: User, segments: List<String>, request: RecordedRequest): MockResponse = when {
        segments.size == 3 && segments[1] == "settings" && request.method == "GET" -> {
            val userId = if (segments[2] == "me") me.id else segments[2]
            json(battleSettings[userId]?.deepCopy() ?: JsonObject().apply {
                addProperty("acceptingChallenges", true); addProperty("mergeBattleChat", true)
            })
        }
        segments.size == 2 && segments[1] == "settings" && request.method == "POST" -> {
            val form = formOf(request)
            battleSettings.getOrPut(me.id) { JsonObject().apply {
                addProperty("acceptingChallenges", true); addProperty("mergeBattleChat", true)
            } }.addProperty(form.getValue("name"), form.getValue("value").toBoolean())
            empty()
        }
        // the streamers the caller follows who are live now and accept challenges
        segments.size == 2 && segments[1] == "opponents" && request.method == "GET" -> json(JsonObject().apply {
            add("opponents", JsonArray().apply {
                me.following.filter { broadcastOf(it) != null && battleSettings[it]?.get("acceptingChallenges")?.asBoolean != false }
                    .forEach { add(profileOf(users.getValue(it), me)) }
            })
        })
        segments == listOf("battles", "battles", "tags") && request.method == "GET" -> json(JsonObject().apply {
            add("tags", JsonArray().apply { battleTags.forEach { name -> add(JsonObject().apply { addProperty("name", name) }) } })
        })
        segments == listOf("battles", "challenges") && request.method == "GET" -> json(JsonObject().apply {
            add("challenges", JsonArray().apply {
                battleChallenges.values.filter { it.toId == me.id }.forEach { c ->
                    add(JsonObject().apply {
                        addProperty("challengeId", c.id)
                        addProperty("tag", c.tag)
                        addProperty("roundDurationSeconds", c.duration)
                        addProperty("winsCount", 0)
                        add("profile", profileOf(users.getValue(c.fromId), me))
                    })
                }
            })
        })
        segments.size == 3 && segments[1] == "challenges" && request.method == "PUT" -> {
            val form = formOf(request)
            val opponent = users[form["opponentId"]]
            when {
                opponent == null || broadcastOf(opponent.id) == null -> error(404, "not_found")
                battleSettings[opponent.id]?.get("acceptingChallenges")?.asBoolean == false -> error(403, "not_accepting_challenges")
                else -> {
                    battleChallenges[segments[2]] = BattleChallenge(segments[2], me.id, opponent.id, form.getValue("tag"),
                        form["duration"]?.toInt() ?: DEFAULT_BATTLE_SECONDS)
                    empty()
                }
            }
        }
        segments.size == 3 && segments[1] == "challenges" && request.method == "POST" -> {
            val challenge = battleChallenges[segments[2]]?.takeIf { it.toId == me.id }
            if (challenge == null) error(404, "not_found") else {
                battleChallenges.remove(challenge.id)
                if (formOf(request)["action"] == "accept") {
                    startBattle(challenge.tag, challenge.duration, challenge.fromId to broadcastOf(challenge.fromId).orEmpty(),
                        me.id to formOf(request).getValue("broadcastId"))
                }
                empty()
            }
        }
        segments.size == 3 && segments[1] == "challenges" && request.method == "DELETE" -> {
            if (battleChallenges[segments[2]]?.fromId == me.id) battleChallenges.remove(segments[2])
            empty()
        }
        segments == listOf("battles", "challenges") && request.method == "DELETE" -> {
            battleChallenges.values.removeAll { it.fromId == me.id }
            empty()
        }
        // matchmaking: the first other streamer waiting with the same tag is the opponent
        segments == listOf("battles", "matches") && request.method == "PUT" -> {
            val tag = request.url.queryParameter("tag").orEmpty()
            val mine = me.id to broadcastOf(me.id).orEmpty()
            val waiting = battleQueue[tag]?.takeIf { it.first != me.id }
            if (waiting == null) battleQueue[tag] = mine else {
                battleQueue.remove(tag)
                startBattle(tag, DEFAULT_BATTLE_SECONDS, waiting, mine)
            }
            empty()
        }
        segments == listOf("battles", "matches") && request.method == "DELETE" -> {
            battleQueue.values.removeAll { it.first == me.id }
            empty()
        }
        segments.getOrNull(1) == "search" && request.method == "GET" -> {
            val tags = request.url.queryParameter("tags")?.split(",")
            val running = battles.values.filter { tags == null || it.tag in tags }
            json(JsonObject().apply {
                add("metadata", JsonObject().apply { addProperty("cursor", "0"); addProperty("more", false) })
                add("battles", JsonArray().apply {
                    running.forEach { b ->
                        add(JsonObject().apply {
                            addProperty("battleId", b.id); addProperty("tag", b.tag); addProperty("state", "active")
                            addProperty("roundDurationSeconds", b.duration); addProperty("timeRemainingPillDurationSeconds", 15)
                            addProperty("cooldownSeconds", 10)
                            add("streamers", JsonArray().apply {
                                b.streamers.forEach { (userId, broadcastId) ->
                                    add(JsonObject().apply {
                                        addProperty("broadcastId", broadcastId); addProperty("userId", userId)
                                        add("profile", profileOf(users.getValue(userId), me))
                                    })
                                }
                            })
                        })
                    }
                })
            })
        }
        // a battler leaves (skips) the battle: it ends
        segments.size == 3 && segments[1] == "battles" && request.method == "DELETE" -> {
            val battle = battles[segments[2]]?.takeIf { b -> b.streamers.any { it.first == me.id } }
            if (battle == null) error(404, "not_found") else {
                battles.remove(battle.id)
                json(JsonObject().apply { addProperty("numSkips", 1); addProperty("maxSkips", 3) })
            }
        }
        segments.size == 3 && segments[1] == "rematch" && (request.method == "PUT" || request.method == "DELETE") ->
            if (battles.containsKey(segments[2])) empty() else error(404, "not_found")
        else -> error(404, "not_found")
    }

    private fun publishGoal(goal: Goal, type: String) {
        publish("/general/user/${goal.userId}", JsonObject().apply {
            addProperty("application", "goals")
            addProperty("type", type)
            addProperty("id", goal.id)
            addProperty("title", goal.title)
            add("target", JsonObject().apply {
                addProperty("type", goal.type)
                addProperty("amount", goal.amount)
            })
            addProperty("amountReached", goal.reached)
        })
    }

    // a streamer's next-date game per broadcast (its queue of viewers, the contestant
    // on stage and the love meter votes given them) and each user's past dates
    private class NextDateGame(val id: String, val broadcastId: String, val streamerId: String, val nextGuest: Boolean = false) {
        val queue = mutableListOf<String>()
        val streamClientIds = hashMapOf<String, String>()
        var contestant: String? = null
        var loveMeter = 0
        var settings: JsonObject? = null
    }
    private class PastDate(val userId: String, val createdDate: Long, val status: String)
    private val nextDateGames = linkedMapOf<String, NextDateGame>()
    private val pastDates = hashMapOf<String, MutableList<PastDate>>()

    /** A past date of [userId] with [partnerId]; newest first in the user's dates history. */
    fun addPastDate(userId: String, partnerId: String, createdDate: Long, status: String = "accepted") = synchronized(lock) {
        pastDates.getOrPut(userId) { mutableListOf() }.add(0, PastDate(partnerId, createdDate, status))
    }

    /** A running next-guest game as its broadcast's metadata lists it: the game, its line's length. */
    private fun nextGuestFeature(broadcastId: String) = nextDateGames[broadcastId]?.takeIf { it.nextGuest }?.let { game ->
        JsonObject().apply {
            addProperty("type", "nextGuest")
            addProperty("incompatibleAction", "ignore")
            add("payload", JsonObject().apply {
                add("gamePreferences", JsonObject().apply { addProperty("gameId", game.id); addProperty("allowRepeats", "nobody") })
                addProperty("incompatibleAction", "ignore")
                addProperty("queueCount", game.queue.size)
            })
        }
    }

    /** The settings or filters that the streamer of [broadcastId]'s game last sent (PUT .../{gameId}/update). */
    fun gameSettings(broadcastId: String): JsonObject? = synchronized(lock) { nextDateGames[broadcastId]?.settings?.deepCopy() }

    /** Whether the date night event runs, as GET /next-date/date-night/status tells; and how often that was asked. */
    fun setDateNightActive(active: Boolean) = synchronized(lock) { dateNightActive = active }
    private var dateNightActive = false
    @Volatile var dateNightStatusReads = 0

    /** The date night gift cards sent (POST /next-date/date-night/gift-card/send): sender, card, recipient's e-mail, partner. */
    fun sentGiftCards(): List<List<String>> = synchronized(lock) { sentGiftCards.toList() }
    private val sentGiftCards = mutableListOf<List<String>>()

    /** The contestants reported (POST /next-date/report): reporter, reported user, chat participant, stream client, broadcast. */
    fun nextDateReports(): List<List<String?>> = synchronized(lock) { nextDateReports.toList() }
    private val nextDateReports = mutableListOf<List<String?>>()

    /** Users who have to verify before they join a game's queue (POST join answers them 423). */
    fun mustVerify(userId: String) = synchronized(lock) { mustVerify.add(userId) }
    private val mustVerify = mutableSetOf<String>()

    /** The id of the game running on [broadcastId], if one runs. */
    fun nextDateGame(broadcastId: String): String? = synchronized(lock) { nextDateGames[broadcastId]?.id }

    /** The users in the queue of the game on [broadcastId], first in line first. */
    fun nextDateQueue(broadcastId: String): List<String> = synchronized(lock) { nextDateGames[broadcastId]?.queue?.toList().orEmpty() }

    /** The partners of [userId]'s past dates, newest first. */
    fun pastDates(userId: String): List<String> = synchronized(lock) { pastDates[userId].orEmpty().map { it.userId } }

    /**
     * The next-date game: the streamer starts (POST start), ends (POST end) and calls the next in line
     * to the stage (POST next); viewers join the queue (POST join, the position in line), leave it
     * (POST leave) and ask their place ({broadcastId}/client-status); votes fill the contestant's love
     * meter (POST loveometer, 100 for a match); a user who [mustVerify] is refused the join with 423; the streamer accepting the date (POST date) adds it to
     * both users' dates history (GET history-dates, paged by limit from the cursor index; DELETE
     * history-dates/{userId}). A game's status: {broadcastId}/{userId}/status. Date night: the event's
 * status (date-night/status) and the gift cards sent to a partner (date-night/gift-card/send).
     * A contestant's report (POST report) is recorded.
     */
    private fun nextDate(me: User, segments: List<String>, request: RecordedRequest): MockResponse {
        fun body() = JsonParser.parseString(request.body!!.utf8()).asJsonObject
        fun gameOf(id: String) = nextDateGames.values.firstOrNull { it.id == id || it.broadcastId == id }
        fun userOf(user: User) = JsonObject().apply {
            addProperty("id", user.id)
            add("firstName", user.profile.get("firstName"))
            add("images", JsonArray())
        }
        fun position(game: NextDateGame) = JsonObject().apply {
            addProperty("positionInQueue", game.queue.indexOf(me.id) + 1)
            if (game.queue.indexOf(me.id) > 0) add("skipLine", JsonObject().apply { addProperty("futurePositionInQueue", 1); addProperty("price", 1) })
        }
        val myGame = nextDateGames.values.firstOrNull { it.streamerId == me.id }
        return when {
            segments == listOf("next-date", "start") && request.method == "POST" -> {
                val game = NextDateGame("game-${nextDateGames.size + 1}", body().get("broadcastId").asString, me.id,
                    nextGuest = request.url.encodedPath.startsWith("/next-guest/"))
                nextDateGames[game.broadcastId] = game
                json(JsonObject().apply { addProperty("gameId", game.id) })
            }
            segments == listOf("next-date", "end") && request.method == "POST" ->
                nextDateGames.remove(body().get("broadcastId").asString)?.let { empty() } ?: error(404, "not_found")
            segments == listOf("next-date", "join") && request.method == "POST" -> {
                if (me.id in mustVerify) return error(423, "verification_required")
                val body = body()
                val game = gameOf(body.get("gameId").asString) ?: return error(404, "not_found")
                if (me.id == game.streamerId) return error(400, "streamer")
                if (me.id !in game.queue) game.queue.add(me.id)
                game.streamClientIds[me.id] = body.get("streamClientId").asString
                json(position(game))
            }
            segments == listOf("next-date", "leave") && request.method == "POST" -> {
                gameOf(body().get("gameId").asString)?.queue?.remove(me.id)
                empty()
            }
            segments == listOf("next-date", "skip-the-line") && request.method == "POST" -> {
                val game = gameOf(body().get("broadcastId").asString)?.takeIf { me.id in it.queue } ?: return error(404, "not_found")
                if (me.balance < 1) return error(402, "not_enough_credits")
                me.balance -= 1
                game.queue.remove(me.id)
                game.queue.add(0, me.id)
                json(position(game))
            }
            segments.size == 3 && segments[2] == "client-status" && request.method == "GET" -> {
                val game = gameOf(segments[1]) ?: return error(404, "not_found")
                json(position(game).apply {
                    add("numberInQueue", remove("positionInQueue"))
                    addProperty("wasParticipant", game.contestant == me.id)
                })
            }
            segments == listOf("next-date", "date-night", "gift-card", "send") && request.method == "POST" -> {
                val body = body()
                val fields = listOf("cardId", "recipientEmail", "participantUserNetworkId").map { body.get(it)?.asString ?: return error(400, "missing_$it") }
                sentGiftCards.add(listOf(me.id) + fields)
                empty()
            }
            segments == listOf("next-date", "report") && request.method == "POST" -> {
                val body = body()
                nextDateReports.add(listOf(me.id) + listOf("reportedUserNetworkId", "chatParticipantId", "streamClientId", "broadcastId").map { body.get(it)?.asString })
                empty()
            }
            segments == listOf("next-date", "date-night", "status") && request.method == "GET" ->
                json(JsonObject().apply { addProperty("isActive", dateNightActive) }).also { dateNightStatusReads++ }
            segments.size == 3 && segments[2] == "update" && request.method == "PUT" -> {
                val game = gameOf(segments[1])?.takeIf { it.streamerId == me.id } ?: return error(404, "not_found")
                game.settings = body()
                empty()
            }
            segments == listOf("next-date", "next") && request.method == "POST" -> {
                val game = myGame ?: return error(404, "not_found")
                val next = game.queue.removeFirstOrNull() ?: return error(404, "queue_empty")
                game.contestant = next
                game.loveMeter = 0
                json(JsonObject().apply {
                    addProperty("userNetworkId", next)
                    addProperty("streamClientId", game.streamClientIds[next])
                    addProperty("queueCount", game.queue.size)
                    addProperty("reason", body().get("reason")?.asString)
                })
            }
            segments == listOf("next-date", "loveometer") && request.method == "POST" -> {
                val body = body()
                val game = nextDateGames[body.get("broadcastId").asString]?.takeIf { it.contestant != null } ?: return error(404, "not_found")
                game.loveMeter = minOf(100, game.loveMeter + body.get("votes").asInt)
                empty()
            }
            segments == listOf("next-date", "date") && request.method == "POST" -> {
                val game = myGame?.takeIf { it.contestant == body().get("userNetworkId").asString } ?: return error(404, "not_found")
                val now = System.currentTimeMillis()
                addPastDate(me.id, game.contestant!!, now)
                addPastDate(game.contestant!!, me.id, now)
                json(JsonObject().apply { add("images", JsonObject()) })
            }
            segments == listOf("next-date", "history-dates") && request.method == "GET" -> {
                val dates = pastDates[me.id].orEmpty()
                val from = request.url.queryParameter("cursor")?.toInt() ?: 0
                val limit = request.url.queryParameter("limit")?.toInt() ?: dates.size
                json(JsonObject().apply {
                    add("dates", JsonArray().apply {
                        dates.drop(from).take(limit).forEach { date ->
                            add(JsonObject().apply {
                                addProperty("createdDate", date.createdDate)
                                addProperty("status", date.status)
                                add("userInfo", users[date.userId]?.let(::userOf) ?: JsonObject().apply { addProperty("id", date.userId) })
                            })
                        }
                    })
                    add("metadata", JsonObject().apply { if (from + limit < dates.size) addProperty("nextCursor", "${from + limit}") })
                })
            }
            segments.size == 3 && segments[1] == "history-dates" && request.method == "DELETE" -> {
                pastDates[me.id]?.removeAll { it.userId == segments[2] }
                empty()
            }
            segments.size == 4 && segments[3] == "status" && request.method == "GET" -> {
                val game = nextDateGames[segments[1]] ?: return error(404, "not_found")
                json(JsonObject().apply {
                    add("gamePreferences", JsonObject().apply { addProperty("gameId", game.id) })
                    game.contestant?.let { contestant ->
                        add("participantInfo", userOf(users.getValue(contestant)).apply {
                            addProperty("userNetworkId", contestant)
                            addProperty("streamClientId", game.streamClientIds[contestant])
                            addProperty("timeLeft", 60)
                            addProperty("loveOmeterRating", game.loveMeter.toFloat())
                            addProperty("dateMatch", game.loveMeter >= 100)
                            addProperty("availableVotes", 1)
                            addProperty("oneVoteInPercents", 1f)
                        })
                    }
                    addProperty("incompatibleAction", "ignore")
                    addProperty("queueCount", game.queue.size)
                })
            }
            else -> error(404, "not_found")
        }
    }
    /** Publishes [message] on [topic] to the sockets that [userId] opened signed in. */
    fun publishTo(userId: String, topic: String, message: JsonObject): Int {
        val frame = JsonObject().apply {
            addProperty("topic", topic)
            add("message", message)
        }.toString()
        return sockets.count { (socket, topics) -> "$topic@$userId" in topics && socket.send(frame) }
    }

    /** Whether a socket that [userId] opened signed in listens to [topic]. */
    fun listening(userId: String, topic: String): Boolean = sockets.any { (_, topics) -> "$topic@$userId" in topics }

    private val videoCalls = linkedMapOf<String, JsonObject>()

    /**
     * Video calls: POST video-call/call/ rings the callee (a "call" on its /call_notifications);
     * PATCH /video-call/call/{channelName} with the callee's answer (accepted, rejected) or the
     * caller's cancel tells the other side; GET video-call/call/{channelName} is the call.
     */
    private fun videoCall(me: User, segments: List<String>, request: RecordedRequest): MockResponse {
        fun tell(userId: String, type: String, call: JsonObject) =
            publishTo(userId, "/call_notifications", JsonObject().apply { addProperty("type", type); add("payload", call) })
        return when {
            segments == listOf("video-call", "call", "") && request.method == "POST" -> {
                val callee = JsonParser.parseString(request.body!!.utf8()).asJsonObject.get("calleeId").asString
                if (callee !in users) return error(404, "not_found")
                val call = JsonObject().apply {
                    addProperty("state", "dialing")
                    addProperty("channelName", "call-${videoCalls.size + 1}")
                    addProperty("calleeId", callee)
                    addProperty("callerId", me.id)
                    add("streamClientId", JsonObject().apply { addProperty("local", 1); addProperty("remote", 2) })
                }
                videoCalls[call.get("channelName").asString] = call
                tell(callee, "call", call)
                json(call)
            }
            segments.size == 3 && segments[1] == "call" && request.method == "GET" ->
                videoCalls[segments[2]]?.let { json(it) } ?: error(404, "not_found")
            segments.size == 3 && segments[1] == "call" && request.method == "PATCH" -> {
                val call = videoCalls[segments[2]] ?: return error(404, "not_found")
                val state = JsonParser.parseString(request.body!!.utf8()).asJsonObject.get("state").asString
                call.addProperty("state", state)
                val other = if (me.id == call.get("callerId").asString) call.get("calleeId").asString else call.get("callerId").asString
                tell(other, mapOf("accepted" to "accept_call", "rejected" to "reject", "canceled" to "cancel")[state] ?: state, call)
                json(call)
            }
            else -> error(404, "not_found")
        }
    }

    // scheduled shows
    private fun shows(me: User, segments: List<String>, request: RecordedRequest): MockResponse {
        val show = segments.getOrNull(1)?.let { shows[it] ?: return error(404, "not_found") }
        return when {
            segments.size == 1 && request.method == "GET" -> {
                val my = request.url.queryParameter("type") == "my"
                val listed = shows.values.filter { !my || it.ownerId == me.id || me.id in it.attendees }.sortedBy { it.start }
                val limit = request.url.queryParameter("limit")?.toInt() ?: 20
                val from = request.url.queryParameter("cursor")?.toIntOrNull() ?: 0
                json(JsonObject().apply {
                    if (from + limit < listed.size) addProperty("nextCursor", (from + limit).toString())
                    add("items", JsonArray().apply { listed.drop(from).take(limit).forEach { add(showOf(it, me, my)) } })
                })
            }
            show != null && segments.size == 2 && request.method == "GET" -> json(showOf(show, me, false))
            show != null && segments.getOrNull(2) == "participants" && request.method == "PUT" -> { show.attendees.add(me.id); empty() }
            show != null && segments.getOrNull(2) == "participants" && request.method == "DELETE" -> { show.attendees.remove(me.id); empty() }
            show != null && segments.getOrNull(2) == "reports" && request.method == "POST" -> { showReports.add("${show.id}:${me.id}"); empty() }
            else -> error(404, "not_found")
        }
    }

    private fun showOf(show: Show, viewer: User, categorized: Boolean) = JsonObject().apply {
        addProperty("id", show.id)
        addProperty("title", show.title)
        addProperty("description", show.description)
        addProperty("startTimestamp", show.start)
        addProperty("subscribed", viewer.id in show.attendees)
        addProperty("live", false)
        add("owner", profileOf(users.getValue(show.ownerId), viewer))
        if (categorized) addProperty("category", if (show.ownerId == viewer.id) "hosted" else "attending")
    }

    private fun profileOf(user: User, viewer: User) = user.profile.deepCopy().apply {
        remove("lifeTimeDiamonds")
        add("relations", JsonObject().apply {
            addProperty("following", user.id in viewer.following)
            addProperty("blocked", false)
        })
        add("counters", JsonObject().apply {
            addProperty("totalFollowers", users.values.count { user.id in it.following })
            addProperty("lifeTimeDiamonds", user.profile.get("lifeTimeDiamonds")?.asLong ?: 0L)
        })
    }

    /** Parse's REST API: the session token is an access token of the exchange. */
    private fun parse(request: RecordedRequest, segments: List<String>): MockResponse {
        val token = request.headers["X-Parse-Session-Token"]
        val caller = token?.let { accessTokens[it] } ?: return MockResponse.Builder().code(400)
            .headers(Headers.headersOf("Content-Type", "application/json"))
            .body(JsonObject().apply { addProperty("code", 209); addProperty("error", "invalid session token") }.toString())
            .build()
        return when {
            segments == listOf("users", "me") && request.method == "GET" -> json(JsonObject().apply {
                addProperty("objectId", caller)
                addProperty("username", caller)
                addProperty("sessionToken", token)
            })
            segments == listOf("logout") && request.method == "POST" -> json(JsonObject())
            segments.firstOrNull() == "classes" -> parseClass(request, segments)
            segments.size == 2 && segments[0] == "functions" && request.method == "POST" -> when (segments[1]) {
                "sns-profile:getSocialNetworks" -> json(JsonObject().apply { add("result", JsonArray()) })
                "sns-video:getTags" -> json(JsonObject().apply {
                    add("result", JsonArray().apply {
                        videoTags.forEach { (id, name) ->
                            add(JsonObject().apply {
                                addProperty("__type", "Object")
                                addProperty("className", "SNSTagDetails")
                                addProperty("objectId", id)
                                addProperty("name", name)
                            })
                        }
                    })
                })
                else -> parseFunction(users.getValue(caller), segments[1], JsonParser.parseString(request.body!!.utf8()).asJsonObject)
            }
            else -> error(404, "not_found")
        }
    }

    /** The Parse server's video and follow functions, answered from the broadcasts and follows kept. */
    private fun parseFunction(me: User, name: String, params: JsonObject): MockResponse {
        parseCalls += "$name $params"
        fun param(key: String) = params.get(key)?.takeIf { !it.isJsonNull }?.asString
        fun notFound(what: String) = MockResponse.Builder().code(400)
            .headers(Headers.headersOf("Content-Type", "application/json"))
            .body(JsonObject().apply { addProperty("code", 101); addProperty("error", "$what not found") }.toString())
            .build()
        fun result(value: com.google.gson.JsonElement) = json(JsonObject().apply { add("result", value) })
        return when (name) {
            "sns-video:getBroadcast" -> liveBroadcasts[param("broadcastId")]?.let { result(videoOf(it)) } ?: notFound("broadcast")
            // a viewer's token to join a live broadcast's video channel, valid for an hour
            "sns-video:fetchViewerToken" -> liveBroadcasts[param("broadcastId")]?.takeIf { it.active }?.let {
                result(JsonObject().apply { addProperty("token", "viewer-${it.id}"); addProperty("expiration", System.currentTimeMillis() + 3_600_000L) })
            } ?: notFound("broadcast")
            "sns-video:broadcastHeartbeat" -> result(com.google.gson.JsonPrimitive(liveBroadcasts[param("objectId")]?.active == true))
            // when the user may stream (after their cooldown, else now); the
            // content guidelines' and terms' pages
            "sns-video:getBroadcastPermissions" -> result(JsonObject().apply {
                addProperty("canStreamTimestamp", (canStreamAt[me.id] ?: 0L).toInt())
                addProperty("guidelineUrl", server.url("/files/guidelines.html").toString())
                addProperty("termsOfServiceUrl", server.url("/files/terms.html").toString())
            })
            // the caller goes live in a new broadcast (refused during their cooldown), gets
            // its host's token to join its channel with, and ends it
            "sns-video:createBroadcast" -> {
                if ((canStreamAt[me.id] ?: 0L) > System.currentTimeMillis() / 1000) return error(400, "streaming_cooldown")
                val id = param("broadcastId")?.takeIf { it.isNotBlank() } ?: "live-${me.id}-${++createdBroadcasts}"
                val broadcast = LiveBroadcast(id, me.id, 0, liveBroadcasts.size)
                liveBroadcasts[id] = broadcast
                result(videoOf(broadcast))
            }
            "sns-video:getBroadcastToken" -> liveBroadcasts[param("broadcastId")]?.takeIf { it.active && it.userId == me.id }
                ?.let { result(com.google.gson.JsonPrimitive("host-${it.id}")) } ?: notFound("broadcast")
            "sns-video:endBroadcast" -> liveBroadcasts[param("broadcastId")]?.takeIf { it.userId == me.id }
                ?.let { it.active = false; result(videoOf(it)) } ?: notFound("broadcast")
            "sns-video:getActiveBroadcastByUser" -> liveBroadcasts.values.lastOrNull { it.userId == param("userId") && it.active }
                ?.let { result(videoOf(it)) } ?: notFound("broadcast")
            "sns-video:getDiscoverCategories" -> result(JsonArray().apply {
                discoverCategories.forEach { (title, source, ids) ->
                    val live = ids.mapNotNull { liveBroadcasts[it] }.filter { it.active }
                    add(JsonObject().apply {
                        addProperty("cardType", "MEDIUM_SQUARE")
                        addProperty("layoutType", if (source in marqueeSources) "MARQUEE" else "FEED")
                        addProperty("title", title)
                        addProperty("source", source)
                        add("broadcasts", JsonArray().apply { live.forEach { add(videoOf(it)) } })
                        add("metadata", JsonArray().apply {
                            live.forEach { add(JsonObject().apply { addProperty("videoId", it.id); addProperty("source", source) }) }
                        })
                    })
                }
            })
            "sns-video:getDiscoverBroadcastsByCategory" -> {
                // the live broadcasts of the section with the source, paged by the score (an offset)
                val ids = discoverCategories.firstOrNull { it.second == param("source") }?.third.orEmpty()
                val live = ids.mapNotNull { liveBroadcasts[it] }.filter { it.active }
                val from = param("score")?.toIntOrNull() ?: 0
                val page = live.drop(from).take(params.get("pageSize")?.asInt ?: 20)
                result(JsonObject().apply {
                    add("broadcasts", JsonArray().apply { page.forEach { add(videoOf(it)) } })
                    add("metadata", JsonArray().apply {
                        page.forEach { add(JsonObject().apply { addProperty("videoId", it.id); addProperty("source", param("source")) }) }
                    })
                    addProperty("cursor", (from + page.size).takeIf { it < live.size }?.toString())
                })
            }
            "sns-video:getBroadcasts" -> {
                // a user's broadcasts are all of theirs; a feed lists the live ones, the most
                // watched first for popular and trending, the streamers' whose name holds the term
                // for search, the newest first otherwise
                val feed = param("feed")
                val listed = when (feed) {
                    "user" -> liveBroadcasts.values.filter { it.userId == param("userId") }
                    "following" -> liveBroadcasts.values.filter { it.active && it.userId in me.following }.sortedByDescending { it.startedAt }
                    "popular", "trending", "top" -> liveBroadcasts.values.filter { it.active }.sortedByDescending { it.viewers }
                    "search" -> liveBroadcasts.values.filter { broadcast ->
                        broadcast.active && users[broadcast.userId]?.profile?.get("firstName")?.asString.orEmpty()
                            .contains(param("term").orEmpty(), ignoreCase = true)
                    }
                    else -> liveBroadcasts.values.filter { it.active }.sortedByDescending { it.startedAt }
                }
                val from = param("cursor")?.toIntOrNull() ?: 0
                val page = listed.drop(from).take(params.get("pageSize")?.asInt ?: 20)
                result(JsonObject().apply {
                    add("broadcasts", JsonArray().apply { page.forEach { add(videoOf(it)) } })
                    add("metadata", JsonArray().apply {
                        page.forEach { broadcast ->
                            add(JsonObject().apply {
                                addProperty("videoId", broadcast.id)
                                addProperty("source", feed)
                                addProperty("favoritesCount", users.values.count { broadcast.userId in it.following })
                            })
                        }
                    })
                    addProperty("cursor", (from + page.size).takeIf { it < listed.size }?.toString())
                })
            }
            "sns-video:reportBroadcast" -> {
                liveBroadcasts[param("broadcastId")] ?: return notFound("broadcast")
                reports.add(params.deepCopy().apply { addProperty("reporter", me.id) })
                result(com.google.gson.JsonPrimitive(true))
            }
            "sns-guest:getGuests" -> {
                val broadcastId = param("broadcastId")
                    ?: liveBroadcasts.values.lastOrNull { it.userId == param("streamerId") && it.active }?.id
                val status = param("status")
                result(JsonArray().apply {
                    guests.values.filter {
                        it.broadcastId == broadcastId && (param("userId") == null || it.userId == param("userId")) &&
                            (status == "active_and_pending" || it.active == (status == "active"))
                    }.forEach { add(guestOf(it)) }
                })
            }
            "sns-guest:getGuest" -> guests[param("guestId")]?.let { result(guestOf(it)) } ?: notFound("guest")
            "sns-guest:isGuestAllowed" -> result(com.google.gson.JsonPrimitive(
                liveBroadcasts.values.any { it.userId == param("streamerId") && it.active } && param("userId") != param("streamerId")))
            "sns-guest:request" -> {
                val broadcast = liveBroadcasts[param("broadcastId")]?.takeIf { it.active } ?: return notFound("broadcast")
                if (broadcast.userId == me.id) return error(400, "own_broadcast")
                guests.values.removeAll { it.broadcastId == broadcast.id && it.userId == me.id }
                val guest = GuestBroadcast("guest-${guests.size + 1}-${me.id}", broadcast.id, me.id, params.get("streamUid").asInt)
                guests[guest.id] = guest
                result(guestOf(guest))
            }
            "sns-guest:accept", "sns-guest:replace" -> {
                val guest = guests[param("guestId")] ?: return notFound("guest")
                if (liveBroadcasts[guest.broadcastId]?.userId != me.id) return error(403, "not_the_streamer")
                val replaced = param("replacedGuestId")?.let { guests.remove(it) ?: return notFound("guest") }
                val taken = guests.values.filter { it.broadcastId == guest.broadcastId && it.active }.map { it.position }
                guest.position = replaced?.position ?: ((0 until MAX_GUESTS).firstOrNull { it !in taken } ?: return error(409, "max_guests"))
                guest.active = true
                result(guestOf(guest))
            }
            "sns-guest:mute" -> {
                params.getAsJsonObject("muteStates").entrySet().forEach { (id, muted) ->
                    guests[id]?.takeIf { it.broadcastId == param("broadcastId") }?.muted = muted.asBoolean
                }
                result(com.google.gson.JsonPrimitive(true))
            }
            "sns-guest:remove" -> {
                val status = param("status")
                guests.values.removeAll {
                    it.broadcastId == param("broadcastId") && (status == "active_and_pending" || it.active == (status == "active"))
                }
                result(com.google.gson.JsonPrimitive(true))
            }
            "sns-guest:terminate" -> result(com.google.gson.JsonPrimitive(guests.remove(param("guestId")) != null))
            "sns-guest:heartbeat", "sns-guest:updatePermissions" -> result(com.google.gson.JsonPrimitive(true))
            "sns-follow:follow", "sns-follow:unfollow" -> {
                val target = users[param("userId")] ?: return notFound("user")
                if (name == "sns-follow:follow") me.following.add(target.id) else me.following.remove(target.id)
                result(com.google.gson.JsonPrimitive(true))
            }
            "sns-chat:sendText" -> {
                val chat = param("groupName")!!
                val participant = chatParticipant(me, chat)
                val message = parseObject("SNSChatMessage").apply {
                    addProperty("chatName", chat)
                    addProperty("text", param("message"))
                    addProperty("type", "text")
                    addProperty("userName", me.profile.get("firstName")?.asString)
                    add("participant", participant)
                }
                result(message)
            }
            "sns-chat:getChatByName" -> liveBroadcasts[param("groupName")]
                ?.let { result(JsonObject().apply { addProperty("name", it.id); addProperty("isPrivate", false) }) } ?: notFound("chat")
            "sns-chat:getParticipantsByName" -> result(JsonArray().apply {
                parseObjects["SNSChatParticipant"].orEmpty().filter { it.get("chatName").asString == param("groupName") }.forEach { add(it) }
            })
            // a follower blast may be sent once an hour; the id the caller's followers-only
            // (fan club) broadcast is then created under (createBroadcast)
            "sns-follow:startFollowersOnlyBroadcast" -> {
                val left = me.blasts.lastOrNull()?.let { BLAST_INTERVAL_SECONDS - (System.currentTimeMillis() - it.first) / 1000 } ?: 0L
                result(JsonObject().apply {
                    addProperty("canSendFollowerBlast", left <= 0)
                    addProperty("expirationInSeconds", left.coerceAtLeast(0))
                    addProperty("broadcastIdForFollowers", "fans-${me.id}-${++createdBroadcasts}")
                })
            }
            "sns-follow:sendFollowBlast" -> {
                me.blasts.add(System.currentTimeMillis() to param("message").orEmpty())
                result(com.google.gson.JsonPrimitive(true))
            }
            "sns-leaderboard:getLeaderboard" -> globalLeaderboard(me, params)
            "sns-follow:isFollowing" -> result(com.google.gson.JsonPrimitive(param("userId") in me.following))
            "sns-follow:getFollowing", "sns-follow:getFollowRequests" -> {
                val listed = if (name == "sns-follow:getFollowing") me.following.toList()
                    else users.values.filter { me.id in it.following }.map { it.id }
                val from = param("score")?.toIntOrNull() ?: 0
                val page = listed.drop(from).take(20)
                result(JsonObject().apply {
                    add("users", JsonArray().apply { page.forEach { add(parseUserOf(users.getValue(it))) } })
                    addProperty("score", (from + page.size).takeIf { it < listed.size }?.toString())
                })
            }
            else -> error(404, "not_found")
        }
    }

    // the chats' Parse objects
    /** A new object of [className], kept; its dates are now. */
    private fun parseObject(className: String) = JsonObject().apply {
        val objects = parseObjects.getOrPut(className) { mutableListOf() }
        val now = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now())
        addProperty("__type", "Object")
        addProperty("className", className)
        addProperty("objectId", "$className-${objects.size + 1}")
        addProperty("createdAt", now)
        addProperty("updatedAt", now)
        objects.add(this)
    }

    /** [user] in the chat [chat] (the broadcaster of the broadcast of that id or a viewer), added on their first message. */
    private fun chatParticipant(user: User, chat: String) = parseObjects["SNSChatParticipant"].orEmpty()
        .firstOrNull { it.get("chatName").asString == chat && it.get("userId").asString == user.id }
        ?: parseObject("SNSChatParticipant").apply {
            addProperty("chatName", chat)
            addProperty("userId", user.id)
            addProperty("firstName", user.profile.get("firstName")?.asString)
            user.profile.get("lastName")?.takeIf { it.isJsonPrimitive }?.let { addProperty("lastName", it.asString) }
            addProperty("isBroadcaster", liveBroadcasts[chat]?.userId == user.id)
            addProperty("isModerator", false)
        }

    /**
     * Parse's object queries: one object by id (classes/{class}/{id}), or the objects of a class
     * whose fields equal those of the query's "where" (in the body of a POST that overrides its
     * method, or in the URL), oldest first.
     */
    private fun parseClass(request: RecordedRequest, segments: List<String>): MockResponse {
        val objects = parseObjects[segments[1]].orEmpty()
        if (segments.size == 3) return objects.firstOrNull { it.get("objectId").asString == segments[2] }?.let { json(it) }
            ?: error(404, "not_found")
        val body = request.body?.utf8()?.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
        val where = (body?.get("where") ?: request.url.queryParameter("where")?.let { com.google.gson.JsonPrimitive(it) })
            ?.let { if (it.isJsonPrimitive) JsonParser.parseString(it.asString).asJsonObject else it.asJsonObject } ?: JsonObject()
        return json(JsonObject().apply {
            add("results", JsonArray().apply {
                objects.filter { found -> where.entrySet().all { (key, value) -> found.get(key) == value } }.forEach { add(it) }
            })
        })
    }

    private fun videoOf(broadcast: LiveBroadcast) = JsonObject().apply {
        addProperty("objectId", broadcast.id)
        addProperty("broadcastId", broadcast.id)
        addProperty("isActive", broadcast.active)
        addProperty("viewers", broadcast.viewers)
        add("user", parseUserOf(users.getValue(broadcast.userId)))
    }

    private fun guestOf(guest: GuestBroadcast) = JsonObject().apply {
        addProperty("objectId", guest.id)
        addProperty("broadcastId", guest.broadcastId)
        addProperty("viewerId", guest.userId)
        add("user", parseUserOf(users.getValue(guest.userId)))
        addProperty("streamUid", guest.streamUid)
        addProperty("position", guest.position)
        addProperty("isActive", guest.active)
        addProperty("isMuted", guest.muted)
    }

    private fun parseUserOf(user: User) = JsonObject().apply {
        addProperty("objectId", user.id)
        addProperty("network", user.profile.get("network")?.asString)
        addProperty("firstName", user.profile.get("firstName")?.asString)
        user.profile.get("lastName")?.takeIf { it.isJsonPrimitive }?.let { addProperty("lastName", it.asString) }
    }

    private fun giftOf(gift: Gift) = JsonObject().apply {
        addProperty("productId", gift.productId)
        addProperty("name", gift.name)
        addProperty("active", true)
        addProperty("purchasable", true)
        add("categories", JsonArray().apply { gift.categories.forEach { add(it) } })
        add("requiresAny", JsonArray().apply { gift.requiresAny.forEach { add(it) } })
        add("details", JsonObject().apply {
            addProperty("thumbnail", "${gift.productId}.png")
            gift.customizableMaxLength?.let { max ->
                add("customizable", JsonObject().apply { add("text", JsonObject().apply { addProperty("max-length", max) }) })
            }
            if (gift.options.isNotEmpty()) add("options", JsonObject().apply {
                gift.options.forEach { (option, value) -> add(option, JsonObject().apply {
                    addProperty("name", option)
                    addProperty("weight", value.first)
                    addProperty("exchangePrice", value.second)
                }) }
            })
        })
        add("purchase", JsonObject().apply {
            addProperty("price", gift.price)
            addProperty("currency", gift.currency)
        })
        add("exchange", JsonObject().apply {
            addProperty("price", gift.price)
            addProperty("currency", "diamonds")
        })
    }

    private fun balanceOf(user: User, currency: String) = JsonObject().apply {
        addProperty("currency", currency)
        addProperty("balance", user.balance)
    }

    /** The realtime socket; one opened signed in ([userId]) also takes the messages addressed to its user ([publishTo]). */
    private fun socket(userId: String? = null) = MockResponse.Builder().webSocketUpgrade(object : WebSocketListener() {
        private val topics = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets.add(webSocket to topics)
            webSocket.send(JsonObject().apply { addProperty("result", "established") }.toString())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val rpc = JsonParser.parseString(text).asJsonObject
            val channel = rpc.getAsJsonObject("args")?.get("channel")?.asString ?: return
            when (rpc.get("method")?.asString) {
                "subscribe" -> {
                    topics.add(channel)
                    userId?.let { topics.add("$channel@$it") }
                    webSocket.send(JsonObject().apply { addProperty("topic", channel) }.toString())
                }
                "unsubscribe" -> topics.remove(channel)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.removeAll { it.first == webSocket }
            webSocket.close(code, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.removeAll { it.first == webSocket }
        }
    }).build()

    private fun json(body: com.google.gson.JsonElement) = MockResponse.Builder()
        .code(200)
        .headers(Headers.headersOf("Content-Type", "application/json"))
        .body(body.toString())
        .build()

    private fun empty() = MockResponse.Builder().code(204).build()

    private fun error(code: Int, error: String) = MockResponse.Builder()
        .code(code)
        .headers(Headers.headersOf("Content-Type", "application/json"))
        .body(JsonObject().apply { addProperty("error", error) }.toString())
        .build()
}
