/*
 * Holds a fixed list of the protocol and DRM type pairs known here: DASH with three DRM types, HLS
 * with two, and the other listed protocols with CLEAR alone.
 */
package de.renmezo.oasisplayer.vas

import de.renmezo.oasisplayer.player.DrmType
import de.renmezo.oasisplayer.player.VideoProtocol

object VideoSourceUtils {

    /**
     * Known combinations of VideoProtocol and DrmType, in the order listed here.
     */
    val protocolAndDrmTypes = listOf(
        ProtocolAndDrmType(VideoProtocol.DASH, DrmType.WIDEVINE),
        ProtocolAndDrmType(VideoProtocol.DASH, DrmType.PLAYREADY),
        ProtocolAndDrmType(VideoProtocol.DASH, DrmType.CLEAR),
        ProtocolAndDrmType(VideoProtocol.HLS, DrmType.PLAYREADY),
        ProtocolAndDrmType(VideoProtocol.HLS, DrmType.CLEAR),
        ProtocolAndDrmType(VideoProtocol.SMOOTH_STREAMING, DrmType.CLEAR),
        ProtocolAndDrmType(VideoProtocol.MP4, DrmType.CLEAR),
        ProtocolAndDrmType(VideoProtocol.OTHER, DrmType.CLEAR)
    )

    /**
     * As a data class, two entries with the same protocol and DRM type compare equal.
     */
    data class ProtocolAndDrmType(val protocol: VideoProtocol, val drmType: DrmType)
}
