// Stand-in for the player's servers, on loopback (mockwebserver3): the configuration host, which
// serves each configuration file that was published to it under /native/config/<configId>.json
// (404 for any other), and the player-feedback endpoint, which keeps every event request it gets
// (its query parameters) and answers 204, and the source fetcher, which answers
// /sf/sources?id=<contentId> with the sources published for that content ({"sources": [...]}, 404
// for unknown content). Point the player at it with OasisConfigurationFetcher.baseConfigUrl =
// configBaseUrl and a configuration whose tracking baseUrl is feedbackUrl and whose
// "source-fetcher" url is sourceFetcherUrl.
package de.renmezo.oasisplayer.standin

import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers

class PlayerServicesStandIn : Closeable {
    private val server = MockWebServer()
    private val configurations = ConcurrentHashMap<String, String>()
    private val feedbackEvents = LinkedBlockingQueue<Map<String, String>>()
    private val sources = ConcurrentHashMap<String, String>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.url.encodedPath
                return when {
                    path.startsWith(CONFIG_PATH) && path.endsWith(".json") -> {
                        val id = path.removePrefix(CONFIG_PATH).removeSuffix(".json")
                        configurations[id]?.let { MockResponse(200, Headers.headersOf("Content-Type", "application/json"), it) }
                            ?: MockResponse(404, Headers.headersOf(), "no configuration $id")
                    }
                    path == FEEDBACK_PATH -> {
                        val url = request.url
                        feedbackEvents.add(url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() })
                        MockResponse(204, Headers.headersOf(), "")
                    }
                    path == SOURCES_PATH -> {
                        val id = request.url.queryParameter("id").orEmpty()
                        sources[id]?.let { MockResponse(200, Headers.headersOf("Content-Type", "application/json"), """{"sources":$it}""") }
                            ?: MockResponse(404, Headers.headersOf(), "no content $id")
                    }
                    else -> MockResponse(404, Headers.headersOf(), "")
                }
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
    }

    val configBaseUrl: String get() = server.url(CONFIG_PATH).toString()
    val feedbackUrl: String get() = server.url(FEEDBACK_PATH).toString()
    val sourceFetcherUrl: String get() = server.url(SOURCES_PATH).toString()

    /** Stores the sources (a JSON array of source objects) that the source fetcher knows for [contentId]. */
    fun publishSources(contentId: String, sourcesJson: String) {
        sources[contentId] = sourcesJson
    }

    /** Stores the file that the configuration host serves for [configId], as the host keeps it. */
    fun publishConfiguration(configId: String, body: String) {
        configurations[configId] = body
    }

    /** The next feedback event that arrived, waiting up to [seconds] for one; null if none came. */
    fun takeFeedbackEvent(seconds: Long = 5): Map<String, String>? = feedbackEvents.poll(seconds, TimeUnit.SECONDS)

    override fun close() = server.close()

    private companion object {
        const val CONFIG_PATH = "/native/config/"
        const val FEEDBACK_PATH = "/pf/events"
        const val SOURCES_PATH = "/sf/sources"
    }
}
