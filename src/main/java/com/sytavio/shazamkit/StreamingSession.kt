package com.sytavio.shazamkit

import kotlinx.coroutines.flow.Flow

/**
 * A session that would let users look out for streaming matching results.
 */
public sealed interface StreamingSession {
    /**
     * The results come as a Flow, so reading them means collecting from a coroutine.
     */
    public val matchResults: Flow<MatchResult>

    public fun feedAudio(timestamp: Long, length: Int, buffer: ByteArray)
}
