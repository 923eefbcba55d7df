/*
 * Loads a JSON source into the player, then suspends until that load is signalled through a fresh
 * CompletableDeferred kept in sourceLoadDeferred. A newer call cancels the older deferred, so the
 * earlier call ends quietly in the CancellationException branch. Any other failure sends ON_ERROR,
 * is reported and rethrown.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.player.JSSource
import de.renmezo.oasisplayer.utils.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.decodeFromString

internal suspend fun Playback.loadSourceBody(jsonObject: JsonObjectWrapper, initialPositionSec: Double?) {
    Logger.debug("loading source ${jsonObject.jsonString} - initialPositionSec = $initialPositionSec")

    currentSource = jsonObject
    // Only a Stopped state with playWhenReady set starts playback; every other state leaves the
    // player paused.
    exoPlayer.setPlayWhenReady((state as? Playback.State.Stopped)?.playWhenReady ?: false)

    isPlayerPrepared = false
    isSourceLoaded = false

    try {
        sendEvent(NativePlaybackEvent.ON_SOURCE_LOAD)

        val source =
            json.decodeFromString<JSSource?>(jsonObject.jsonString) ?: throw Exception("Cannot parse source")

        // Seconds become whole milliseconds, e.g. 1.5 gives 1500; null passes through unchanged.
        exoPlayer.prepare(
            source,
            initialPositionSec?.let { (it * 1000).toLong() }
        )

        exoPlayer.setPlayWhenReady((state as? Playback.State.Stopped)?.playWhenReady ?: false)

        sourceLoadDeferred?.cancel()
        val newSourceLoadDeferred = CompletableDeferred<Unit>()
        sourceLoadDeferred = newSourceLoadDeferred
        newSourceLoadDeferred.await()
    } catch (e: CancellationException) {
        // no op
    } catch (e: Exception) {
        sourceLoadDeferred?.cancel()
        sendEvent(NativePlaybackEvent.ON_ERROR, JsonObjectWrapper("message" to e.toString()))

        Logger.errorLogger.report(e)
        throw e
    }
}
