package com.selvetor.sns.features.internal

import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures

/**
 * Provides an inquiry-based feature flag interface.
 */
public open class StaticSnsFeatures(private val features: Iterable<SnsFeature>) : SnsFeatures() {

    /**
     * Returns whether the [feature] is enabled.
     */
    final override fun isEnabled(feature: SnsFeature): Boolean
            = features.contains(feature)
}
