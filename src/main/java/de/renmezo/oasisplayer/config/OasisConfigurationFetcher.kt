/*
 * Downloads a player's configuration by its configuration id, decodes the response into a
 * Configuration and applies player-specific overrides. fetchConfig builds one shared OkHttpClient
 * on its first call and does the request on the IO dispatcher. A failed request, a non-success
 * status or an unreadable body each raise OasisConfigurationException. The fetched text's hash and
 * the player configuration are kept in a single-entry cache, so an unchanged response reuses the
 * Configuration parsed before instead of calling parseConfig again.
 */
package de.renmezo.oasisplayer.config

import androidx.activity.p_2

import android.util.Base64

import de.renmezo.oasisplayer.config.model.Configuration
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.network.NetworkClient
import de.renmezo.oasisplayer.player_api.PlayerConfiguration
import de.renmezo.oasisplayer.utils.Logger

import java.io.File
import java.io.UnsupportedEncodingException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonPrimitive

import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object OasisConfigurationFetcher {

    /**
     * Value written into max_bandwidth when the player configuration forces a bandwidth limit.
     */
    private const val SMALLEST_BANDWIDTH = 500_000

    /**
     * Set by the first fetchConfig call and reused afterwards; internal visibility lets code in
     * the same module set or clear it, and a null value makes the next call build a new client.
     */
    internal var httpClient: OkHttpClient? = null

    /**
     * Where the configurations are served, one JSON file per configuration id. A setting, so an
     * app or a test can point the player at another server.
     */
    var baseConfigUrl = "https://cdn.example/native/config/"
    /**
     * Most recent parse result, keyed by player configuration and response-text hash; replaced on
     * every parse.
     */
    private var configurationCache: ConfigurationCache? = null

    /**
     * Starts from the shared NetworkClient client via newBuilder, so its settings carry over, and
     * adds a 512 KiB HTTP disk cache only when a directory is given.
     */
    private fun createHttpClient(cacheDir: File?): OkHttpClient =
        NetworkClient.internalOkHttpClient.run {
            newBuilder().apply {
                // The logging interceptor is built but not attached to the client.
                HttpLoggingInterceptor { message ->
                    Logger.sinks.forEach { it.tag.set("OkHttp(config)") }
                    Logger.sink.write(message)
                }.apply {
                    level = HttpLoggingInterceptor.Level.HEADERS
                }
                cacheDir?.let {
                    cache(Cache(directory = it, maxSize = 512 * 1024))
                }
            }.build()
        }


    suspend fun fetchConfig(
        playerConfig: PlayerConfiguration,
        cacheDir: File? = null
    ): Configuration {
        // The client is chosen here, so cacheDir only has an effect when no client exists yet.
        val client = httpClient ?: createHttpClient(cacheDir).also { httpClient = it }
        return withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url("$baseConfigUrl${playerConfig.configId}.json")
                .build()

            // execute blocks, which is why the call runs inside withContext(Dispatchers.IO); any
            // exception is wrapped together with the request URL.
            val encryptedResponse: Response = try {
                client.newCall(request).execute()
            } catch (throwable: Throwable) {
                throw OasisConfigurationException(message = "Cannot load configuration", playerConfig = playerConfig, httpUrl = request.url, cause = throwable)
            }

            // Read once, so the comparison below works on a single snapshot even if another call
            // replaces the cache meanwhile.
            val cache = configurationCache

            // cacheResponse is non-null when OkHttp's disk cache supplied or revalidated the
            // answer; this only logs and does not skip the steps below.
            if (encryptedResponse.cacheResponse != null) {
                Logger.info("Cache hit. Using OasisConfiguration from cache.")
            }

            if (!encryptedResponse.isSuccessful) {
                encryptedResponse.close()
                throw OasisConfigurationException(message = "External config was not fetched.", playerConfig = playerConfig, httpUrl = request.url, response = encryptedResponse)
            }

            val encryptedString = try {
                encryptedResponse.body?.string()
            } catch (throwable: Throwable) {
                throw OasisConfigurationException(message = "Error while reading configuration response.", playerConfig = playerConfig, httpUrl = request.url, response = encryptedResponse)
            }

            if (encryptedString == null) {
                throw OasisConfigurationException(message = "Empty configuration.", playerConfig = playerConfig, httpUrl = request.url, response = encryptedResponse)
            }

            // Equal text always gives an equal hash, so an unchanged response for the same player
            // configuration reaches the cached branch.
            val stringHash = encryptedString.hashCode()

            // A new parse happens when there is no cache yet, when the player configuration
            // differs by equals, or when the hash changed; for example, a second fetch for the
            // same config that returns identical text skips parseConfig.
            if (cache == null || playerConfig != cache.playerConfig || stringHash != cache.hash) {
                Logger.debug("Parsing configuration and creating a new Configuration instance...")
                parseConfig(playerConfig = playerConfig, httpUrl = request.url, encryptedString = encryptedString).also {
                    configurationCache = ConfigurationCache(playerConfig = playerConfig, hash = stringHash, configuration = it)
                }
            } else {
                Logger.debug("Returning cached Configuration instance")
                cache.configuration
            }
        }
    }

    /**
     * Base64-decodes the text, passes the bytes and a fixed byte array to p_2.a, and reads any
     * result as UTF-8. A null result leaves decryptedString null, so the !! below throws and is
     * reported as a malformed configuration.
     */
    @Throws(OasisConfigurationException::class)
    private fun parseConfig(playerConfig: PlayerConfiguration, httpUrl: HttpUrl, encryptedString: String): Configuration {
        val decryptedString = try {
            val encrypted = Base64.decode(encryptedString, Base64.DEFAULT)

            try {
                p_2
                    .a(
                        encrypted,
                        "3543373833383336354337383634363635433738363633383236354337383330363435393543373833393335323435433738363533393543373833383332334635433738363633333344334235433738333836363335"
                            .toByteArray(charset("UTF-8"))
                    )
                    ?.toString(charset("UTF-8"))

            } catch (e: UnsupportedEncodingException) {
                null
            }
        } catch (e: UnsupportedEncodingException) {
            null
        }

        Logger.verbose("Decrypted configuration: $decryptedString")

        val configuration = try {
            json.decodeFromString<Configuration>(decryptedString!!)
        } catch (t: Throwable) {
            throw OasisConfigurationException(
                message = "Malformed external configuration (${t.message}",
                playerConfig = playerConfig,
                httpUrl = httpUrl
            )
        }

        // The player's own setting overrides whatever the fetched file says about open
        // measurement; nothing happens if that section is absent.
        configuration.openMeasurementConfiguration?.isEnabled = playerConfig.isOpenMeasurementTrackingEnabled

        // With forceBandwidthLimit set, max_bandwidth becomes the JSON string "500000" in a copy
        // of the map, and the copy replaces the original; without the flag or the section, the
        // configuration stays as fetched.
        configuration.sourceFetcherConfiguration?.let { sfConfig ->
            if (playerConfig.forceBandwidthLimit) {
                val newSfConfig = sfConfig.toMutableMap()
                newSfConfig["max_bandwidth"] = JsonPrimitive(SMALLEST_BANDWIDTH.toString())
                configuration.sourceFetcherConfiguration = newSfConfig
            }
        }

        return configuration
    }

    /**
     * Holds the single cached result; fetchConfig compares its playerConfig and hash fields one by
     * one rather than comparing whole instances.
     */
    data class ConfigurationCache(
        val playerConfig: PlayerConfiguration,
        val hash: Int,
        val configuration: Configuration
    )
}
