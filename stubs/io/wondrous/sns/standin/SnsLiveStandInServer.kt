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
 * - POST /claim-codes: redeems a code added with [addClaimCode] for its credits
 * - PUT and DELETE /goals/{goalId}: a streamer's diamonds goal for a broadcast; its changes (created,
 *   raised by gifts sent into the broadcast, reached, canceled) go to the socket topic
 *   /general/user/{streamerId}
 * - GET /broadcast-history/history: the caller's broadcasts, newest first, with the diamonds that
 *   gifts sent into each brought
 * - POST /verification/verification/consent: records the feature the caller consented to verify for
 * - PUT /notifications/subscriptions/me/push/{deviceId}: keeps the caller's push token for that device
 * - POST /notifications/events/me/push/{received|open}: records the push events the caller reports
 * - GET /config: the live config tree that [setConfig] published (empty until then)
 * - GET /realtime: the socket; "subscribe"/"unsubscribe" RPCs, frames from [publish]
 * - GET /files/{name}: media files added with [addFile] (unlockable animations, ...), without
 *   sign-in as from a CDN; [fileDownloads] counts how often each was fetched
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
    }

    private class Broadcast(val id: String, val userId: String, val start: Long, val end: Long, val viewers: Int) {
        var diamonds = 0
    }

    private class Goal(val id: String, val userId: String, val broadcastId: String, val title: String, val type: String, val amount: Int) {
        var reached = 0
    }

    private class Gift(val productId: String, val name: String, val price: Int, val currency: String,
        val options: Map<String, Pair<Int, Int>> = emptyMap())
    private class ClaimCode(val code: String, val name: String, val credits: Int, var claimsLeft: Int) {
        val claimedBy = mutableSetOf<String>()
    }

    private val server = MockWebServer()
    private val lock = Any()
    private val users = linkedMapOf<String, User>()
    private val accessTokens = hashMapOf<String, String>()
    private val gifts = linkedMapOf<String, Gift>()
    private val claimCodes = hashMapOf<String, ClaimCode>()
    private val orders = hashMapOf<String, JsonObject>()
    private val broadcasts = mutableListOf<Broadcast>()
    private val goals = linkedMapOf<String, Goal>()
    private val files = hashMapOf<String, ByteArray>()
    private val fileDownloads = hashMapOf<String, Int>()
    private val sockets = CopyOnWriteArrayList<Pair<WebSocket, MutableSet<String>>>()
    private var tokenCount = 0
    private var config = JsonObject()

    /** How often the config was read. */
    var configReads = 0
        private set

    val apiUrl: String get() = server.url("/").toString()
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

    /** A catalog gift; a mystery gift has [options]: each option's name to its (weight, diamonds). */
    fun addGift(productId: String, name: String, price: Int, currency: String = "credits",
        options: Map<String, Pair<Int, Int>> = emptyMap()) = synchronized(lock) {
        gifts[productId] = Gift(productId, name, price, currency, options)
    }

    /** A claim code worth [credits] that [claims] users can redeem, each once. */
    fun addClaimCode(code: String, name: String, credits: Int, claims: Int) = synchronized(lock) {
        claimCodes[code] = ClaimCode(code, name, credits, claims)
    }

    /** A past broadcast of [userId], from [start] to [end] in epoch seconds. */
    fun addBroadcast(userId: String, broadcastId: String, start: Long, end: Long, viewers: Int) = synchronized(lock) {
        broadcasts.add(Broadcast(broadcastId, userId, start, end, viewers))
    }

    /** A media file served at [fileUrl]. */
    fun setConfig(tree: JsonObject) = synchronized(lock) { config = tree.deepCopy() }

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
        if (path == "/realtime") return socket()
        if (path == "/oauth/token" && request.method == "POST") return token(request)
        if (segments.size == 2 && segments[0] == "files" && request.method == "GET") {
            val bytes = files[segments[1]] ?: return error(404, "not_found")
            fileDownloads[segments[1]] = (fileDownloads[segments[1]] ?: 0) + 1
            return MockResponse.Builder().code(200).body(okio.Buffer().write(bytes)).build()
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
            path == "/live/gifts/catalog" && request.method == "GET" -> json(JsonObject().apply {
                addProperty("total", gifts.size)
                add("items", JsonArray().apply { gifts.values.forEach { add(giftOf(it)) } })
            })
            segments.size == 4 && path.startsWith("/live/orders/live-gifts/") && request.method == "PUT" -> sendGift(me, segments[3], request)
            segments.size == 4 && path.startsWith("/economy/me/balance/") && request.method == "GET" -> json(balanceOf(me, segments[3]))
            path == "/broadcast-history/history" && request.method == "GET" -> history(me, request)
            path == "/claim-codes" && request.method == "POST" -> claimCode(me, request)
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
            else -> error(404, "not_found")
        }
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
                        addProperty("newFans", 0)
                    })
                }
            })
            add("metadata", JsonObject().apply {
                addProperty("nextCursor", (from + page.size).takeIf { it < mine.size }?.toString())
            })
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

    private fun giftOf(gift: Gift) = JsonObject().apply {
        addProperty("productId", gift.productId)
        addProperty("name", gift.name)
        addProperty("active", true)
        addProperty("purchasable", true)
        add("details", JsonObject().apply {
            addProperty("thumbnail", "${gift.productId}.png")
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

    private fun socket() = MockResponse.Builder().webSocketUpgrade(object : WebSocketListener() {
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

    private fun json(body: JsonObject) = MockResponse.Builder()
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
