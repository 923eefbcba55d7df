// Stand-in for the geo check service that the country detection asks for the caller's country, on
// loopback (mockwebserver3): GET /countrycode answers {"countrycode": "<code>"} with the country
// set for the caller's address (lower-case ISO code, as the service answers); an address without a
// country gets 404. The code reaches it through the setting "calrivex.geocheck.url"
// (pointTheAppHere() sets it to this server's URL).
package de.calrivex.countrydetection.standin

import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers

class GeoCheckStandInServer : Closeable {

    private val server = MockWebServer()
    private val lookups = AtomicInteger()

    /** The country (ISO code) of the callers' address; null: the address is not located. */
    @Volatile
    var country: String? = null

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method != "GET" || request.url.encodedPath != PATH) {
                    return MockResponse(404, Headers.headersOf(), "")
                }
                lookups.incrementAndGet()
                val code = country ?: return MockResponse(404, Headers.headersOf(), "")
                return MockResponse(
                    200,
                    Headers.headersOf("Content-Type", "application/json"),
                    """{"countrycode":"${code.lowercase()}"}""",
                )
            }
        }
        server.start(InetAddress.getLoopbackAddress(), 0)
    }

    val url: String get() = server.url(PATH).toString()

    /** How many country lookups were answered. */
    val lookupCount: Int get() = lookups.get()

    /** Sets the setting that the country detection reads its URL from to this server. */
    fun pointTheAppHere(): GeoCheckStandInServer = apply { System.setProperty(SETTING, url) }

    override fun close() {
        System.clearProperty(SETTING)
        server.close()
    }

    companion object {
        const val SETTING = "calrivex.geocheck.url"
        private const val PATH = "/countrycode"
    }
}
