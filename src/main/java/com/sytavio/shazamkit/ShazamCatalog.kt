package com.sytavio.shazamkit

import java.util.Locale

/**
 * The Shazam Catalog, with defaults for the query signature durations.
 *
 * @param minimumQuerySignatureDurationInMs Represents the minimum query duration for a contiguous signature.
 * @param maximumQuerySignatureDurationInMs Represents the maximum query duration for a contiguous signature.
 * @param developerTokenProvider Provider for the developer token.
 * @param locale The locale to use, if any.
 */
public class ShazamCatalog(
    override val minimumQuerySignatureDurationInMs: Long = 3000,
    override val maximumQuerySignatureDurationInMs: Long = 12000,
    public val developerTokenProvider: DeveloperTokenProvider,
    public val locale: Locale?
) : Catalog
