/*
 * Downloads a WebVTT index of thumbnail sprites whenever the sprite URL changes, and parses it
 * into timed cues that each point to a region of a sprite image. onSpriteChanged cancels the
 * previous download and creates a new one. That download is lazy, so no request is made until
 * getThumbnailData first awaits it. getThumbnailData then finds the cue that covers the requested
 * time. It returns the absolute image URL together with the crop rectangle, or null if the
 * download failed, no cue matches or no URL is set.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

import android.graphics.Rect
import de.renmezo.oasisplayer.oasisui.ThumbnailFetcherBase
import de.renmezo.oasisplayer.utils.Logger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.Request
import com.google.android.exoplayer2.text.webvtt.WebvttParserUtil
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

class VttThumbnailFetcher : ThumbnailFetcherBase() {

    /**
     * The pending or finished download for the current sprite URL. It is null when no URL is set.
     */
    private var vttDeferred: Deferred<Vtt>? = null

    override suspend fun getThumbnailData(time: Double): ThumbnailData? {
        val vtt = try {
            // The first await starts the lazy download. Later awaits return the same parsed
            // result, or throw the same failure again.
            vttDeferred?.await()
        } catch (e: Throwable) {
            // A cancellation happens when onSpriteChanged replaces the download, so it is not
            // logged. Any other failure is logged and treated as no data.
            if (e !is CancellationException) {
                Logger.logError(e)
            }
            null
        }
        val element = vtt?.elements?.run {
            // The comparator sends the search right when a cue ends before the time and left when
            // it starts after it. This only works if the cues are sorted and do not overlap. For
            // example, with cues [0,5] and [5,10] and time 7, the index is 1. A time that falls in
            // a gap gives a negative index, and so null.
            val index = binarySearch {
                when {
                    it.endTime < time -> -1
                    it.startTime > time -> 1
                    else -> 0
                }
            }
            if (index >= 0) {
                get(index)
            } else {
                null
            }
        }

        // The image path is relative to the VTT's folder. The Rect needs right and bottom edges,
        // so width and height are added. For example, x=160, y=90, w=160, h=90 gives Rect(160, 90,
        // 320, 180).
        return if (vtt != null && element != null) {
            ThumbnailData(
                    vtt.baseUrl + element.imagePath,
                    Rect(element.spriteX, element.spriteY, element.spriteX + element.spriteWidth, element.spriteY + element.spriteHeight)
            )
        } else {
            null
        }
    }

    override fun onSpriteChanged() {
        // Cancel the old download before replacing it, so a lookup can never return thumbnails for
        // the previous URL.
        vttDeferred?.cancel()
        vttDeferred = null
        // With no sprite URL the field stays null, so every lookup returns null.
        val spriteUrl: String = spriteUrl ?: return
        val baseUrl = spriteUrl.substring(0, spriteUrl.lastIndexOf('/') + 1)
        val request = Request.Builder()
                .url(spriteUrl)
                .build()

        Logger.log("Updating vtt deferred with url = $spriteUrl")
        // The LAZY start defers the network call until the first thumbnail lookup awaits it.
        vttDeferred = scope.async(Dispatchers.IO, CoroutineStart.LAZY) {
            val response = httpClient.newCall(request).execute()
            // A missing body surfaces as an exception from await, where getThumbnailData logs it.
            val vttString = response.body?.string() ?: throw Exception("No VTT content")
            Vtt(baseUrl, vttString)
        }
    }

    class Vtt(val baseUrl: String, vttString: String) {
        class VttElement(
                val startTime: Double,
                val endTime: Double,
                val imagePath: String,
                val spriteX: Int,
                val spriteY: Int,
                val spriteWidth: Int,
                val spriteHeight: Int
        )

        /**
         * The text is split into blocks at blank lines. The first block must be exactly "WEBVTT",
         * otherwise the constructor throws.
         */
        val elements = vttString
                .splitToSequence("\n\n")
                .let {
                    if (it.firstOrNull() == "WEBVTT") {
                        it.drop(1)
                    } else {
                        throw Exception("Not a valid VTT file (missing WEBVTT)")
                    }
                }
                .let {
                    // The whole block must be a timing line "start --> end", followed by one line
                    // ending in #xywh=x,y,w,h. The text before "#xywh" becomes the image path.
                    val regex = Regex("^(\\S+)\\s+-->\\s+(\\S+)\\n([^\\n]+)#xywh=(\\d+),(\\d+),(\\d+),(\\d+)$", RegexOption.MULTILINE)
                    it.mapNotNull {
                        // trimEnd removes trailing newlines, so the final $ can match the end of
                        // the block.
                        val result = regex.matchEntire(it.trimEnd())

                        if (result != null) {
                            val values = result.groupValues

                            // Cue timestamps are parsed to microseconds
                            VttElement(
                                    startTime = WebvttParserUtil.parseTimestampUs(values[1]).let { it.toDouble() / TimeUnit.SECONDS.toMicros(1) },
                                    endTime = WebvttParserUtil.parseTimestampUs(values[2]).let { it.toDouble() / TimeUnit.SECONDS.toMicros(1) },
                                    imagePath = values[3],
                                    spriteX = values[4].toInt(),
                                    spriteY = values[5].toInt(),
                                    spriteWidth = values[6].toInt(),
                                    spriteHeight = values[7].toInt()
                            )
                        } else {
                            // Blocks made only of whitespace, such as the one left by trailing
                            // newlines, are dropped quietly. Any other block that does not match
                            // is logged and skipped.
                            if (!"^[\n\t ]*$".toRegex().matches(it)) {
                                Logger.logWarning("Invalid VTT element: $it")
                            }
                            null
                        }
                    }.toList()
                }
    }
}
