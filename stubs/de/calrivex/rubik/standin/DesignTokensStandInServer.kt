// Stand-in for the design tokens host, on loopback (mockwebserver3): GET <base>/all.json answers
// the map of published themes (id -> colors.primary.ui/onUi with their default, hover, pressed,
// clicked and disabled hex values), as the host publishes them; other paths get 404. Themes are
// published with publish(). The code reaches it through the setting "calrivex.designtokens.url"
// (pointTheAppHere() sets it to this server's base URL).
package de.calrivex.rubik.standin

import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers

class DesignTokensStandInServer : Closeable {

    private class Theme(val ui: String, val onUi: String)

    private val server = MockWebServer()
    private val themes = ConcurrentHashMap<String, Theme>()
    private val fetches = AtomicInteger()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method != "GET" || request.url.encodedPath != BASE_PATH + "all.json") {
                    return MockResponse(404, Headers.headersOf(), "")
                }
                fetches.incrementAndGet()
                return MockResponse(200, Headers.headersOf("Content-Type", "application/json"), tokensJson())
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
    }

    /** Publishes the theme [id] (e.g. "brand-light") with its primary UI and on-UI colors (hex). */
    fun publish(id: String, uiHex: String, onUiHex: String) {
        themes[id] = Theme(uiHex, onUiHex)
    }

    val baseUrl: String get() = server.url(BASE_PATH).toString()

    /** How many times the tokens were fetched. */
    val fetchCount: Int get() = fetches.get()

    /** Sets the setting that the app reads the design tokens base URL from to this server. */
    fun pointTheAppHere(): DesignTokensStandInServer = apply { System.setProperty(SETTING, baseUrl) }

    private fun tokensJson(): String = themes.entries.joinToString(",", "{", "}") { (id, theme) ->
        """"$id":{"colors":{"primary":{"ui":${states(theme.ui)},"onUi":${states(theme.onUi)}}}}"""
    }

    private fun states(hex: String) =
        listOf("default", "hover", "pressed", "clicked", "disabled").joinToString(",", "{", "}") { """"$it":"$hex"""" }

    override fun close() {
        System.clearProperty(SETTING)
        server.close()
    }

    companion object {
        const val SETTING = "calrivex.designtokens.url"
        private const val BASE_PATH = "/tokens/1/app/"
    }
}
