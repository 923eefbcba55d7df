// Stand-in for ShazamKit's internal match result (the SDK is not served).
package com.sytavio.shazamkit.internal.matching

import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem

public sealed class MatchResult {
    public data class Match(
        val matchedOffsets: Set<IdWithMediaItem>,
        val skew: Float,
        val frequencySkew: Float,
        val timeOffsetMs: Float
    ) : MatchResult()

    public object NoMatch : MatchResult()
}
