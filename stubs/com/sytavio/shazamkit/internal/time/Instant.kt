// Stand-in for ShazamKit's time types (the SDK is not served): a point in time on the audio clock,
// in milliseconds since the epoch.
package com.sytavio.shazamkit.internal.time

public interface Instant {
    public val timestamp: Long
}

/** The moment a chunk of recorded audio started. */
public class AudioTimestamp(override val timestamp: Long) : Instant
