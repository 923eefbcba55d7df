package com.sytavio.shazamkit

/**
 * Holds the minimum and maximum query signature durations used to identify media items.
 */
public sealed interface Catalog {
    /**
     * Both bounds are in milliseconds; ShazamCatalog defaults them to 3000 and 12000.
     */
    public val minimumQuerySignatureDurationInMs: Long
    public val maximumQuerySignatureDurationInMs: Long
}
