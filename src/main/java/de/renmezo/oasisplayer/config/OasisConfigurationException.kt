/*
 * Defines the error raised when a player configuration cannot be loaded or parsed. It folds
 * whatever context the caller has (player configuration, URL, HTTP response, cause) into one
 * message string, which is passed to OasisError with type PLAYER_CONFIG.
 */
package de.renmezo.oasisplayer.config

import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.player_api.PlayerConfiguration

import okhttp3.HttpUrl
import okhttp3.Response

/**
 * This exception is thrown when an [Configuration] could not be successfully
 * retrieved or parsed.
 */
class OasisConfigurationException(
    message: String,
    playerConfig: PlayerConfiguration? = null,
    httpUrl: HttpUrl? = null,
    response: Response? = null,
    cause: Throwable? = null
) : OasisError(type = OasisErrorType.PLAYER_CONFIG, message = createFullMessage(message, playerConfig, httpUrl, response, cause)) {

    companion object {
        /**
         * Each non-null argument adds its own line after the message, in parameter order; for
         * example, a URL and a 404 response give the message, then "URL: …", then "Response code:
         * 404" and "Body: …".
         */
        fun createFullMessage(message: String, playerConfig: PlayerConfiguration?, httpUrl: HttpUrl?, response: Response?, cause: Throwable?): String {
            return StringBuilder(message).apply {
                playerConfig?.let { append("\nPlayer config: $it") }
                httpUrl?.let { append("\nURL: $httpUrl") }
                response?.let { append("\nResponse code: ${it.code}\nBody: ${it.body}") }
                cause?.let { append("\nCause: $it") }
            }.toString()
        }
    }
}
