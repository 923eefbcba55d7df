/*
 * Holds an optional deep link for each video app, compared and hashed by value.
 */
package de.calrivex.videoapps.domain.model

class VideoAppLinks(
    val joynLink: String?,
    val zappnLink: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoAppLinks) return false
        if (joynLink != other.joynLink) return false
        if (zappnLink != other.zappnLink) return false
        return true
    }

    override fun hashCode(): Int {
        var result = joynLink?.hashCode() ?: 0
        result = 31 * result + (zappnLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "VideoAppLinks(joynLink=$joynLink, zappnLink=$zappnLink)"

    companion object {
        /**
         * Both links are null, so its hashCode is 31 * 0 + 0 = 0. It equals any other instance
         * whose two links are null.
         */
        val EMPTY: VideoAppLinks = VideoAppLinks(
            joynLink = null,
            zappnLink = null,
        )
    }
}
