package com.sytavio.shazamkit

import com.sytavio.shazamkit.internal.time.Instant

/**
 * Representation of an audio file or signal using a lower resolution or more abstract style of the input.
 *
 * @param dataRepresentation Byte representation of the input audio buffer.
 * @param durationInMs Duration of the input audio buffer in milliseconds.
 * @param audioStartTimestamp Lists the matching timestamp for the given signature.
 */
public data class Signature(
    val dataRepresentation: ByteArray,
    val durationInMs: Long,
    val audioStartTimestamp: Instant
) {

    // Compares the data by content; the timestamp is not part of equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Signature

        // Plain ByteArray equality compares references, so the contents are compared explicitly.
        if (!dataRepresentation.contentEquals(other.dataRepresentation)) return false

        return durationInMs == other.durationInMs
    }

    override fun hashCode(): Int {
        // contentHashCode agrees with contentEquals, so hashing stays consistent with equality;
        // the timestamp is left out here too.
        var result = dataRepresentation.contentHashCode()
        result = 31 * result + durationInMs.hashCode()
        return result
    }
}
