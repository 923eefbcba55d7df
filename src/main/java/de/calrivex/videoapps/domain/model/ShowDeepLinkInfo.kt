/*
 * Describes how a show can be linked out to a video app in one of three cases: it has current
 * broadcasts and an optional link, it has no broadcasts, or it cannot be streamed. Each case
 * carries the chosen VideoApp. Each class defines value equality over its constructor properties
 * by hand, so two instances with equal fields compare and hash alike.
 */
package de.calrivex.videoapps.domain.model

import de.calrivex.home.ui.BroadcastingData

sealed interface ShowDeepLinkInfo {

    /**
     * Only ActiveShow allows null here; the other two cases take a non-null app in their
     * constructors.
     */
    val videoApp: VideoApp?

    class ActiveShow(
        val title: String,
        val videoAppLink: String?,
        override val videoApp: VideoApp?,
        val broadcasts: List<BroadcastingData>,
    ) : ShowDeepLinkInfo {
        // Computed once at construction, so an empty broadcasts list makes first() throw
        // NoSuchElementException. Callers must pass at least one broadcast.
        val firstBroadcast: BroadcastingData = broadcasts.first()

        // Compares every constructor property. firstBroadcast is left out because it is derived
        // from broadcasts.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActiveShow) return false
            if (title != other.title) return false
            if (videoAppLink != other.videoAppLink) return false
            if (videoApp != other.videoApp) return false
            if (broadcasts != other.broadcasts) return false
            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            // Nullable properties add 0 when null, which matches equals treating two nulls as
            // equal.
            result = 31 * result + (videoAppLink?.hashCode() ?: 0)
            result = 31 * result + (videoApp?.hashCode() ?: 0)
            result = 31 * result + broadcasts.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActiveShow(" +
                    "title=$title, " +
                    "videoAppLink=$videoAppLink, " +
                    "videoApp=$videoApp, " +
                    "broadcasts=$broadcasts" +
                    ")"
        }
    }

    class InactiveShow(override val videoApp: VideoApp) : ShowDeepLinkInfo {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InactiveShow) return false
            if (videoApp != other.videoApp) return false
            return true
        }

        override fun hashCode(): Int = videoApp.hashCode()
        override fun toString(): String = "InactiveShow(videoApp=$videoApp)"
    }

    class NonStreamableShow(override val videoApp: VideoApp) : ShowDeepLinkInfo {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NonStreamableShow) return false
            if (videoApp != other.videoApp) return false
            return true
        }

        override fun hashCode(): Int = videoApp.hashCode()
        override fun toString(): String = "NonStreamableShow(videoApp=$videoApp)"
    }

    companion object
}
