package com.selvetor.sns.features.internal

import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures

/**
 * A composite set of [SnsFeatures]. Defers each call to each feature provider supplied. If *any* of
 * the features report that the feature is "on," it is treated as on.
 */
public class CompositeSnsFeatures(private val features: Iterable<SnsFeatures>) : SnsFeatures() {

    public constructor(vararg features: SnsFeatures) : this(features.asList())

    /**
     * Stops at the first provider that reports true; with no providers, every feature reads as
     * disabled.
     */
    public override fun isEnabled(feature: SnsFeature): Boolean
            = features.any { it.isEnabled(feature) }
}
