/*
 * Holds the source data for one show that the mapper turns into a ShowDeepLinkInfo: its title,
 * per-app links, optional broadcasts and whether it can be streamed. Equality and hashing cover
 * all four properties.
 */
package de.calrivex.videoapps.domain.model

import de.calrivex.home.ui.BroadcastingData

class ShowInfo(
    val title: String,
    val videoAppLinks: VideoAppLinks,
    val broadcasts: List<BroadcastingData>?,
    val isStreamable: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowInfo) return false
        if (title != other.title) return false
        if (videoAppLinks != other.videoAppLinks) return false
        if (broadcasts != other.broadcasts) return false
        if (isStreamable != other.isStreamable) return false
        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + videoAppLinks.hashCode()
        // A null broadcasts list hashes as 0, but equals still tells null apart from an empty
        // list.
        result = 31 * result + (broadcasts?.hashCode() ?: 0)
        result = 31 * result + (if (isStreamable) 1 else 0)
        return result
    }

    override fun toString(): String = "ShowInfo(" +
            "title=$title, " +
            "videoAppLinks=$videoAppLinks, " +
            "broadcasts=$broadcasts, " +
            "isStreamable=$isStreamable" +
            ")"
}
