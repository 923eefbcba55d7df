// Stand-in for the app's own middleware API: show lanes, the ui builder's
// screens and content pages, the public broadcasts list and channel logos, on loopback
// (mockwebserver3), and the live legal requirements page per country. It keeps shows, screens (components per group), content pages and broadcasts
// as state and answers every request from that state. The app reaches it through the setting
// "calrivex.api.url" (ConfigurationProvider.streamUrl); pointTheAppHere() sets it to [baseUrl].
package standin.appapi

import java.net.InetAddress
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

class AppApiServer : AutoCloseable {

    class Broadcast(
        val id: String,
        val streamerName: String,
        val profileImageUrl: String?,
        var totalViewers: Int,
        val tags: Map<String, String>, // tag id -> name
        val badges: List<String>,
        val sameNetwork: Boolean,
    )

    private val server = MockWebServer()
    private val lock = Any()
    private val shows = LinkedHashMap<String, JSONObject>()
    private val screens = HashMap<String, LinkedHashMap<String, JSONArray>>() // path -> group -> components
    private val envelopes = HashMap<String, JSONObject>()                     // path -> content page envelope
    private val broadcasts = ArrayList<Broadcast>()
    private val legalPages = HashMap<String, String>()                         // country -> legal overlay HTML
    private val log = ArrayList<String>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(lock) {
                val url = request.url
                log += url.encodedPath + (url.encodedQuery?.let { "?$it" } ?: "")
                val path = url.encodedPath.removePrefix(PREFIX)
                when {
                    path == "lanes" -> lanes(url.queryParameter("ids").orEmpty())
                    path == "ui" -> ui(url.queryParameter("path").orEmpty())
                    path == "vpaas/public/broadcasts" -> broadcasts(
                        url.queryParameter("limit")?.toIntOrNull() ?: 10,
                        url.queryParameter("filters")?.let(::JSONObject) ?: JSONObject(),
                    )
                    path == "legal/legaloverlay" -> legalPages[url.queryParameter("country").orEmpty()]
                        ?.let { MockResponse.Builder().addHeader("Content-Type", "text/html").body(it).build() }
                        ?: json(404, JSONObject().put("status", 404))
                    path == "images/channellogos" -> MockResponse.Builder()
                        .addHeader("Content-Type", "image/png").body(Buffer().write(PNG)).build()
                    else -> json(404, JSONObject().put("status", 404))
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Base URL of the API, ending with a slash as the code expects. */
    val baseUrl: String get() = server.url(PREFIX).toString()

    /** Points the app's content API setting at this server (cleared again by [close]). */
    fun pointTheAppHere(): AppApiServer = apply { System.setProperty(SETTING, baseUrl) }

    /** Paths (with query) of the requests received so far. */
    val requests: List<String> get() = synchronized(lock) { log.toList() }

    /** Adds or replaces a show; [epg] holds (start, end, channelId), times in epoch seconds. */
    fun putShow(
        id: String,
        title: String,
        description: String = "",
        imageUrl: String = "",
        epg: List<Triple<Long, Long, Int>> = emptyList(),
        links: Map<String, String> = emptyMap(),
    ) = synchronized(lock) {
        fun images(type: String) = JSONArray().put(JSONObject().put("subType", type).put("url", "$imageUrl#$type"))
        shows[id] = JSONObject()
            .put("id", id).put("title", title).put("description", description)
            .put("images", JSONObject().put("home", images("home")).put("channel", images("channel"))
                .put("detail", images("detail")).put("logo", images("logo")))
            .put("nextBroadcastingTimes", JSONArray(epg.map {
                JSONObject().put("startTime", it.first).put("endTime", it.second).put("channelId", it.third)
            }))
            .put("links", JSONArray(links.map { JSONObject().put("provider", it.key).put("link", it.value) }))
    }

    fun removeShow(id: String) = synchronized(lock) { shows.remove(id) }

    /** Sets the components of one group ("main", "survey") of a screen path ("live-home", ...). */
    fun setComponents(screenPath: String, group: String, components: List<JSONObject>) = synchronized(lock) {
        screens.getOrPut(screenPath) { LinkedHashMap() }[group] = JSONArray(components)
    }

    /** A show entry of a screen, as the ui builder describes it. */
    fun showComponent(
        showId: String,
        displayName: String,
        context: String = "ctx-$showId",
        colors: String = "#000000,#FFFFFF",
        draft: Boolean = false,
        isShowActive: Boolean = true,
        tmgId: String? = null,
        showsEpg: Boolean = false,
        themeId: String? = null,
    ): JSONObject = JSONObject()
        .put("type", "liveAppHomeFormat").put("showId", showId).put("displayName", displayName)
        .put("context", context).put("interactionBackgroundColors", colors)
        .put("publishStatus", if (draft) "draft" else "published").put("isShowActive", isShowActive)
        .put("showsEpg", showsEpg).apply { tmgId?.let { put("tmgId", it) }; themeId?.let { put("themeId", it) } }

    fun sectionComponent(type: String, displayName: String, tag: String? = null): JSONObject = JSONObject()
        .put("type", type).put("displayName", displayName).apply { tag?.let { put("tag", it) } }

    fun streamsLaneComponent(id: String, displayName: String, tmgIds: List<String>): JSONObject = JSONObject()
        .put("type", "liveAppHomeStreams").put("id", id).put("displayName", displayName)
        .put("tmgIds", tmgIds.joinToString(","))

    /** Sets a content page (FAQ, livestream entrance) served for ui?path=[path]. */
    fun setEnvelope(path: String, envelope: JSONObject) = synchronized(lock) { envelopes[path] = envelope }

    /** Sets the live legal requirements page (HTML) served for a country code ("de", "ch", ...). */
    fun setLegalOverlay(country: String, html: String) = synchronized(lock) { legalPages[country] = html }

    fun addBroadcast(broadcast: Broadcast) = synchronized(lock) { broadcasts += broadcast }

    fun endBroadcast(id: String) = synchronized(lock) { broadcasts.removeAll { it.id == id } }

    private fun lanes(ids: String): MockResponse {
        val data = JSONArray()
        ids.split(',').filter { it.isNotBlank() }.mapNotNull { shows[it] }.forEach { data.put(it) }
        return json(200, JSONObject().put("status", 200).put("response", JSONObject().put("data", data)))
    }

    private fun ui(path: String): MockResponse {
        envelopes[path]?.let {
            return json(200, JSONObject().put("response", JSONObject().put("envelope", it)))
        }
        val groups = screens[path] ?: return json(404, JSONObject().put("status", 404))
        val components = JSONObject()
        groups.forEach { (group, list) -> components.put(group, list) }
        return json(200, JSONObject().put("response", JSONObject().put("components", components)))
    }

    private fun broadcasts(limit: Int, filters: JSONObject): MockResponse {
        val sameNetwork = filters.optBoolean("onlySameNetwork", false)
        val tagIds = filters.optJSONArray("tagIds")?.let { a -> (0 until a.length()).map { a.getString(it) } }
        val items = JSONArray()
        broadcasts
            .filter { !sameNetwork || it.sameNetwork }
            .filter { b -> tagIds == null || tagIds.any { it in b.tags } }
            .sortedByDescending { it.totalViewers }
            .take(limit)
            .forEach { b ->
                items.put(JSONObject()
                    .put("broadcast", JSONObject().put("id", b.id).put("totalViewers", b.totalViewers)
                        .put("tags", JSONArray(b.tags.map { JSONObject().put("id", it.key).put("name", it.value) }))
                        .put("badges", JSONArray(b.badges.map { JSONObject().put("type", it) })))
                    .put("user", JSONObject().put("name", b.streamerName)
                        .put("profilePic", JSONObject().put("square", b.profileImageUrl ?: JSONObject.NULL))))
            }
        return json(200, JSONObject().put("response", JSONObject().put("items", items)))
    }

    private fun json(code: Int, body: JSONObject) = MockResponse.Builder()
        .code(code).addHeader("Content-Type", "application/json").body(body.toString()).build()

    override fun close() {
        if (System.getProperty(SETTING) == baseUrl) System.clearProperty(SETTING)
        server.close()
    }

    private companion object {
        const val PREFIX = "/live-app/v1/"
        const val SETTING = "calrivex.api.url"
        // A 1x1 grey PNG for channel logos.
        val PNG: ByteArray = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCB3xOGVQAAAABJRU5ErkJggg=="
        )
    }
}
