package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.time.Instant

/**
 * This class represents a media item that a signature generated from an
 * audio input was matched to.
 *
 * @param mediaItem Base media item which the class extends.
 * @param speedSkew The difference in speed between the matching portion of the query and
 *  the matching portion of the reference for the match.
 * @param frequencySkew Measures the average frequency variance between query and the reference.
 * @param matchOffsetInMs Indicates where the matched reference of the media item starts.
 * @param audioStartTimestamp Lists the matching timestamp in the recorded audio (query).
 */
public class MatchedMediaItem(
    mediaItem: MediaItem,
    public val speedSkew: Float? = null,
    public val frequencySkew: Float? = null,
    public val matchOffsetInMs: Float? = null,
    public val audioStartTimestamp: Instant
) : MediaItem(mediaItem) {

    /**
     * Equality covers the parameters and the three optional fields; audioStartTimestamp is
     * ignored, so items differing only in it compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // Compares the parameters through MediaItem.equals; its class check passes because the
        // classes already matched above.
        if (!super.equals(other)) return false

        other as MatchedMediaItem

        if (speedSkew != other.speedSkew) return false
        if (frequencySkew != other.frequencySkew) return false
        if (matchOffsetInMs != other.matchOffsetInMs) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, so equal items hash alike; a null field
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (speedSkew?.hashCode() ?: 0)
        result = 31 * result + (frequencySkew?.hashCode() ?: 0)
        result = 31 * result + (matchOffsetInMs?.hashCode() ?: 0)
        return result
    }
}
