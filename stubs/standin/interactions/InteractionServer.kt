// Stand-in for the show-interaction server: serves the SDK config JSON, an SDK
// script of our own (sdk.js below) and a websocket that pushes each subscribed interaction to its
// clients, on loopback. It keeps the state a real server keeps: votes counted per option, guesses,
// raffle entries, comments with replies, reactions, reports and deletions, each user's sort order
// and loaded page; every update a client receives is rendered from that state. The user is the
// token the client set up with. Point the app at configUrl through its eve configuration setting.
package standin.interactions

import java.net.InetAddress
import java.util.concurrent.atomic.AtomicLong
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject

class InteractionServer : AutoCloseable {

    private class Comment(
        val id: String,
        val interactionId: String,
        val author: String,
        val message: String,
        val parentId: String?,
        val createdAt: Long
    ) {
        val reactions = HashMap<String, String>() // user -> "likes" / "dislikes"
        val reportedBy = HashSet<String>()
        var deleted = false
        val score: Int
            get() = reactions.values.count { it == "likes" } - reactions.values.count { it == "dislikes" }
    }

    private class Client(val socket: WebSocket, val user: String) {
        val contexts = LinkedHashSet<String>()
        val metadataContexts = LinkedHashSet<String>()
        var suspended = false
    }

    private val server = MockWebServer()
    private val lock = Any()
    private val shows = HashMap<String, JSONArray>()          // context -> flows template
    private val metadata = HashMap<String, JSONArray>()       // context -> metadata list
    private val votes = HashMap<String, HashMap<String, Int>>() // interactionId -> option -> count
    private val userVotes = HashMap<String, HashMap<String, Map<String, Int>>>() // user -> interactionId -> votes
    private val guesses = HashMap<String, HashMap<String, JSONObject>>() // user -> interactionId -> guess
    private val raffleEntries = HashMap<String, HashSet<String>>() // interactionId -> users
    private val searches = HashMap<String, String>()          // user|interactionId -> query
    private val comments = ArrayList<Comment>()
    private val sortOrder = HashMap<String, String>()         // user|interactionId -> category id
    private val loadedPages = HashMap<String, Int>()          // user|interactionId -> pages shown
    private val clients = ArrayList<Client>()
    private val ids = AtomicLong()
    private val themes = HashMap<String, String>()            // theme id -> design tokens JSON
    private val files = HashMap<String, ByteArray>()          // name -> content (audio catalogs)

    /** Comments sent per page, and the sort orders offered (newest first, best score first). */
    var pageSize = 10
    val categories = listOf("newest" to "Neueste", "top" to "Beliebteste")

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The SDK configuration URL the app is pointed at. */
    val configUrl: String
        get() = server.url("/sdk/config.json").toString()

    /** Base URL of the design tokens (themes as "<id>-light.json"). */
    val designTokensUrl: String
        get() = server.url("/tokens/").toString()

    fun putTheme(themeId: String, designJson: String) {
        synchronized(lock) { themes[themeId] = designJson }
    }

    /** Serves [content] (an audio catalog) under the returned URL. */
    fun putFile(name: String, content: ByteArray): String {
        synchronized(lock) { files[name] = content }
        return server.url("/files/$name").toString()
    }

    /** Sets the interactions (a JSON array of flows) shown for a voting context. */
    fun putShow(context: String, flowsJson: String) {
        synchronized(lock) { shows[context] = JSONArray(flowsJson) }
        pushAll()
    }

    fun putMetadata(context: String, metadataJson: String) {
        synchronized(lock) { metadata[context] = JSONArray(metadataJson) }
        pushAll()
    }

    /** Adds a comment written by another user (what other viewers post meanwhile). */
    fun addComment(interactionId: String, author: String, message: String) {
        synchronized(lock) { comments.add(Comment("c${ids.incrementAndGet()}", interactionId, author, message, null, ids.get())) }
        pushAll()
    }

    /** Votes counted for one option of an interaction. */
    fun voteCount(interactionId: String, optionId: String): Int =
        synchronized(lock) { votes[interactionId]?.get(optionId) ?: 0 }

    fun guessOf(user: String, interactionId: String): JSONObject? =
        synchronized(lock) { guesses[user]?.get(interactionId) }

    fun raffleEntrants(interactionId: String): Set<String> =
        synchronized(lock) { raffleEntries[interactionId]?.toSet() ?: emptySet() }

    /** Messages of the comments not deleted, in the order they were posted. */
    fun commentMessages(interactionId: String): List<String> =
        synchronized(lock) { comments.filter { it.interactionId == interactionId && !it.deleted }.map { it.message } }

    fun reportCount(commentMessage: String): Int =
        synchronized(lock) { comments.firstOrNull { it.message == commentMessage }?.reportedBy?.size ?: 0 }

    /** Users with an open socket, and whether each receives updates now. */
    fun connectedUsers(): Map<String, Boolean> =
        synchronized(lock) { clients.associate { it.user to !it.suspended } }

    fun subscribedContexts(): Set<String> = synchronized(lock) { clients.flatMap { it.contexts }.toSet() }

    override fun close() {
        synchronized(lock) { clients.forEach { it.socket.close(1000, null) } }
        server.close()
    }

    // ---- HTTP ----

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.url.encodedPath
        return when {
            path == "/sdk/config.json" -> json(
                JSONObject()
                    .put("libraryUrl", server.url("/sdk/sdk.js").toString())
                    .put("apiUrl", server.url("/api").toString())
                    .put("socketUrl", server.url("/socket").toString().replaceFirst("http", "ws"))
            )
            path.startsWith("/tokens/") && path.endsWith("-light.json") -> {
                val theme = synchronized(lock) { themes[path.removePrefix("/tokens/").removeSuffix("-light.json")] }
                if (theme == null) MockResponse.Builder().code(404).build() else json(JSONObject(theme))
            }
            path.startsWith("/files/") -> {
                val content = synchronized(lock) { files[path.removePrefix("/files/")] }
                if (content == null) MockResponse.Builder().code(404).build()
                else MockResponse.Builder().code(200).addHeader("Content-Type", "application/octet-stream").body(okio.Buffer().write(content)).build()
            }
            path == "/sdk/sdk.js" -> MockResponse.Builder().code(200)
                .addHeader("Content-Type", "application/javascript").body(SDK_JS).build()
            path == "/socket" -> {
                val user = request.url.queryParameter("token").orEmpty()
                MockResponse.Builder().webSocketUpgrade(SocketListener(user)).build()
            }
            path.startsWith("/api/") && request.method == "POST" -> {
                val user = request.headers["Authorization"]?.removePrefix("Bearer ").orEmpty()
                val body = JSONObject(request.body?.utf8() ?: "{}")
                try {
                    api(path.removePrefix("/api/"), user, body)
                    json(JSONObject().put("success", true))
                } catch (e: ApiError) {
                    json(JSONObject().put("code", e.code).put("message", e.message), e.status)
                }
            }
            else -> MockResponse.Builder().code(404).build()
        }
    }

    private class ApiError(val code: Int, message: String, val status: Int = 400) : Exception(message)

    private fun json(body: JSONObject, code: Int = 200) =
        MockResponse.Builder().code(code).addHeader("Content-Type", "application/json").body(body.toString()).build()

    private fun api(action: String, user: String, body: JSONObject) {
        if (user.isEmpty()) throw ApiError(ERROR_UNAUTHENTICATED, "Unauthenticated", 401)
        val context = body.optString("context")
        val interactionId = body.optString("interactionId")
        synchronized(lock) {
            if (action != "comments/reaction" && action != "comments/report" && action != "comments/delete" &&
                findStep(context, interactionId) == null
            ) {
                throw ApiError(ERROR_INTERACTION_NOT_FOUND, "Interaction not found: $interactionId", 404)
            }
            when (action) {
                "vote" -> {
                    val chosen = body.optJSONObject("votes") ?: JSONObject()
                    val step = findStep(context, interactionId)!!
                    val options = step.optJSONArray("dimensions").ids() + step.optJSONArray("guessItems").ids()
                    val allowed = step.optJSONObject("allowedVotes")
                    val amount = chosen.keys().asSequence().sumOf { chosen.getInt(it) }
                    if (chosen.keys().asSequence().any { it !in options }) throw ApiError(ERROR_DIMENSION_NOT_FOUND, "Unknown option")
                    if (allowed != null && allowed.has("min") && amount < allowed.getInt("min")) throw ApiError(ERROR_VOTE_RANGE_MIN, "Too few votes")
                    if (allowed != null && allowed.has("max") && amount > allowed.getInt("max")) throw ApiError(ERROR_VOTE_RANGE_MAX, "Too many votes")
                    val previous = userVotes[user]?.get(interactionId)
                    if (previous != null && !step.optBoolean("canChangeVote")) throw ApiError(ERROR_INVALID_ACTION, "Already voted")
                    val counts = votes.getOrPut(interactionId) { HashMap() }
                    previous?.forEach { (option, n) -> counts[option] = (counts[option] ?: 0) - n }
                    val now = chosen.keys().asSequence().associateWith { chosen.getInt(it) }
                    now.forEach { (option, n) -> counts[option] = (counts[option] ?: 0) + n }
                    userVotes.getOrPut(user) { HashMap() }[interactionId] = now
                }
                "guess" -> {
                    val guess = body.optJSONObject("guess") ?: throw ApiError(ERROR_REQUIRED_PROPERTY, "guess is required")
                    if (guess.length() == 0) throw ApiError(ERROR_REQUIRED_PROPERTY, "guess is required")
                    guesses.getOrPut(user) { HashMap() }[interactionId] = guess
                    userVotes.getOrPut(user) { HashMap() }[interactionId] = emptyMap()
                }
                "raffle" -> {
                    raffleEntries.getOrPut(interactionId) { HashSet() }.add(user)
                    userVotes.getOrPut(user) { HashMap() }[interactionId] = emptyMap()
                }
                "search" -> searches["$user|$interactionId"] = body.optString("query")
                "comments" -> {
                    val message = body.optString("message").trim()
                    if (message.isEmpty()) throw ApiError(ERROR_REQUIRED_PROPERTY, "message is required")
                    val step = findStep(context, interactionId)!!
                    val max = step.optInt("maxLength", 0)
                    if (max > 0 && message.length > max) throw ApiError(ERROR_MAX_COMMENT_LENGTH, "Comment too long")
                    val parentId = if (body.isNull("parentId")) null else body.optString("parentId").takeIf { it.isNotEmpty() }
                    if (parentId != null && comments.none { it.id == parentId && !it.deleted }) {
                        throw ApiError(ERROR_COMMENT_NOT_FOUND, "Comment not found")
                    }
                    comments.add(Comment("c${ids.incrementAndGet()}", interactionId, user, message, parentId, ids.get()))
                }
                "comments/reaction" -> {
                    val comment = findComment(body.optString("commentId"))
                    val reaction = body.optString("reaction")
                    if (reaction.isEmpty()) comment.reactions.remove(user) else comment.reactions[user] = reaction
                }
                "comments/report" -> findComment(body.optString("commentId")).reportedBy.add(user)
                "comments/delete" -> {
                    val comment = findComment(body.optString("commentId"))
                    if (comment.author != user) throw ApiError(ERROR_INVALID_ACTION, "Only the author can delete a comment", 403)
                    comment.deleted = true
                }
                "comments/category" -> {
                    val category = body.optString("categoryId")
                    if (categories.none { it.first == category }) throw ApiError(ERROR_CATEGORY_NOT_FOUND, "Category not found")
                    sortOrder["$user|$interactionId"] = category
                    loadedPages["$user|$interactionId"] = 1
                }
                "comments/more" -> {
                    val key = "$user|$interactionId"
                    loadedPages[key] = (loadedPages[key] ?: 1) + 1
                }
                else -> throw ApiError(ERROR_ACTION_NOT_SUPPORTED, "Action not supported: $action", 404)
            }
        }
        pushAll()
    }

    private fun findComment(id: String): Comment =
        comments.firstOrNull { it.id == id && !it.deleted } ?: throw ApiError(ERROR_COMMENT_NOT_FOUND, "Comment not found", 404)

    private fun findStep(context: String, interactionId: String): JSONObject? {
        val flows = shows[context] ?: return null
        for (i in 0 until flows.length()) {
            val steps = flows.getJSONObject(i).optJSONArray("steps") ?: continue
            for (j in 0 until steps.length()) {
                val step = steps.getJSONObject(j)
                if (step.optString("interactionId") == interactionId) return step
            }
        }
        return null
    }

    private fun JSONArray?.ids(): Set<String> =
        if (this == null) emptySet() else (0 until length()).map { getJSONObject(it).optString("id") }.toSet()

    // ---- rendering what one user sees ----

    private fun render(context: String, user: String): JSONArray {
        val flows = JSONArray(shows[context]?.toString() ?: "[]")
        for (i in 0 until flows.length()) {
            val flow = flows.getJSONObject(i)
            val steps = flow.optJSONArray("steps") ?: JSONArray()
            var completed = steps.length() > 0
            var total = 0
            val counted = HashSet<String>()
            for (j in 0 until steps.length()) {
                val step = steps.getJSONObject(j)
                val interactionId = step.optString("interactionId")
                val mine = userVotes[user]?.get(interactionId)
                if (mine == null && step.optString("type") in VOTED_TYPES) completed = false
                val counts = votes[interactionId].orEmpty()
                val sum = counts.values.sum()
                if (counted.add(interactionId)) total += sum
                listOf("dimensions", "guessItems").forEach { key ->
                    val options = step.optJSONArray(key) ?: return@forEach
                    val query = searches["$user|$interactionId"]
                    val shown = JSONArray()
                    for (k in 0 until options.length()) {
                        val option = options.getJSONObject(k)
                        val count = counts[option.optString("id")] ?: 0
                        option.put("result", JSONObject().put("number", count)
                            .put("percentage", if (sum == 0) 0.0 else count * 100.0 / sum)
                            .put("revealed", mine != null))
                        mine?.get(option.optString("id"))?.let { option.put("userVote", it) }
                        if (key == "dimensions" || query.isNullOrEmpty() ||
                            option.optString("label").contains(query, ignoreCase = true)
                        ) shown.put(option)
                    }
                    step.put(key, shown)
                }
                if (step.optString("type") == "comments") renderComments(step, user, interactionId)
            }
            flow.optJSONObject("teaser")?.let { teaser ->
                teaser.put("userProgress", if (completed) "completed" else "open")
                teaser.put("totalCount", total)
            }
        }
        return flows
    }

    private fun renderComments(step: JSONObject, user: String, interactionId: String) {
        val key = "$user|$interactionId"
        val category = sortOrder[key] ?: categories.first().first
        val all = comments.filter { it.interactionId == interactionId && !it.deleted }
        val topLevel = all.filter { it.parentId == null }.let { list ->
            if (category == "top") list.sortedWith(compareByDescending<Comment> { it.score }.thenByDescending { it.createdAt })
            else list.sortedByDescending { it.createdAt }
        }
        val shownCount = pageSize * (loadedPages[key] ?: 1)
        fun toJson(comment: Comment): JSONObject {
            val replies = all.filter { it.parentId == comment.id }.sortedBy { it.createdAt }
            return JSONObject()
                .put("id", comment.id)
                .put("message", comment.message)
                .put("author", JSONObject().put("id", comment.author).put("name", comment.author))
                .put("createdAt", comment.createdAt)
                .put("score", comment.score)
                .put("userReaction", comment.reactions[user] ?: JSONObject.NULL)
                .put("owned", comment.author == user)
                .put("repliesCount", replies.size)
                .put("replies", JSONArray(replies.map { toJson(it) }))
        }
        step.put("comments", JSONArray(topLevel.take(shownCount).map { toJson(it) }))
        step.put("categories", JSONArray(categories.map { (id, label) ->
            JSONObject().put("id", id).put("title", label).put("path", id)
                .put("isActive", id == category).put("hasMoreComments", topLevel.size > shownCount)
        }))
    }

    // ---- websocket ----

    private fun pushAll() {
        val targets = synchronized(lock) { clients.toList() }
        targets.forEach { push(it) }
    }

    private fun push(client: Client) {
        val messages = synchronized(lock) {
            if (client.suspended) return
            client.contexts.map { context ->
                JSONObject().put("op", "update").put("context", context).put("flows", render(context, client.user))
            } + client.metadataContexts.map { context ->
                JSONObject().put("op", "metadata").put("context", context).put("metadata", metadata[context] ?: JSONArray())
            }
        }
        messages.forEach { client.socket.send(it.toString()) }
    }

    private inner class SocketListener(private val user: String) : WebSocketListener() {
        private var client: Client? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            client = Client(webSocket, user).also { synchronized(lock) { clients.add(it) } }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val client = client ?: return
            val message = JSONObject(text)
            val context = message.optString("context")
            synchronized(lock) {
                when (message.optString("op")) {
                    "subscribe" -> client.contexts.add(context)
                    "metadata" -> client.metadataContexts.add(context)
                    "unsubscribe" -> {
                        client.contexts.remove(context)
                        client.metadataContexts.remove(context)
                    }
                    "suspend" -> client.suspended = true
                    "resume" -> client.suspended = false
                }
            }
            push(client)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            synchronized(lock) { clients.remove(client) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(lock) { clients.remove(client) }
        }
    }

    companion object {
        // Error codes of the interaction API, as the SDK reports them.
        const val ERROR_UNAUTHENTICATED = 3
        const val ERROR_INTERACTION_NOT_FOUND = 8
        const val ERROR_ACTION_NOT_SUPPORTED = 14
        const val ERROR_COMMENT_NOT_FOUND = 15
        const val ERROR_CATEGORY_NOT_FOUND = 16
        const val ERROR_INVALID_ACTION = 17
        const val ERROR_REQUIRED_PROPERTY = 106
        const val ERROR_VOTE_RANGE_MIN = 107
        const val ERROR_VOTE_RANGE_MAX = 108
        const val ERROR_MAX_COMMENT_LENGTH = 109
        const val ERROR_DIMENSION_NOT_FOUND = 110

        private val VOTED_TYPES = setOf("boxes", "battles", "videobattles", "videoboxes", "guesses", "freetext", "raffle")
    }
}
