/*
 * Picks one source from a list of JSON sources. It tries each protocol-and-DRM combination from
 * VideoSourceUtils in order and returns the first source whose mime type and DRM match it. The
 * combination order is the priority, so source order only breaks ties within one combination. If
 * nothing matches, a CONTENT_UNAVAILABLE OasisError is thrown.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorMessage
import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.player.DrmType
import de.renmezo.oasisplayer.player.JSSource
import de.renmezo.oasisplayer.player.VideoProtocol
import de.renmezo.oasisplayer.utils.Logger
import de.renmezo.oasisplayer.vas.VideoSourceUtils
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class PreferredSourceSelector(private val wrappers: Array<JsonObjectWrapper>) : () -> JsonObjectWrapper {
    override fun invoke(): JsonObjectWrapper {
        Logger.debug("Available sources: " + wrappers.joinToString(transform = JsonObjectWrapperToJsString))

        // A wrapper that fails to decode throws here, outside the try below, before any selection
        // is made.
        val sources = wrappers.map { json.decodeFromString<JSSource>(it.jsonString) }.toTypedArray()

        if (sources.isEmpty()) {
            throw Exception("Cannot select preferred source in Playback: source array is empty!")
        }

        for (protocolAndDrmType in VideoSourceUtils.protocolAndDrmTypes) {
            loop@ for (source in sources) {
                try {
                    val mimeType = source.mimetype
                    var videoProtocol = VideoProtocol.fromMimeType(mimeType)

                    // A source with both widevine and playready counts as WIDEVINE; a drm block
                    // with neither counts as UNKNOWN.
                    var drmType = DrmType.CLEAR
                    if (source.drm != null) {
                        drmType =
                            if (source.drm.widevine != null) {
                                DrmType.WIDEVINE
                            } else if (source.drm.playready != null) {
                                DrmType.PLAYREADY
                            } else {
                                DrmType.UNKNOWN
                            }
                    }

                    if (videoProtocol !== protocolAndDrmType.protocol) {
                        continue
                    }

                    if (drmType !== protocolAndDrmType.drmType) {
                        continue
                    }

                } catch (e: OasisError) {
                    Logger.debug("Non-suitable JS source found with error: $e")
                    continue@loop
                }

                // Returns a new wrapper encoded from the decoded JSSource, not the wrapper that
                // was passed in.
                return JsonObjectWrapper(json.encodeToString(source))
            }
        }

        throw OasisError(OasisErrorType.CONTENT_UNAVAILABLE, OasisErrorMessage.SourceFetcherNoSuitableStreamingProtocol)
    }
}
