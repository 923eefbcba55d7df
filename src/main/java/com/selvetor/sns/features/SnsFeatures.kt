/*
 * Defines the contract for asking whether a feature is on. The companion lazily builds a
 * StaticSnsFeatures holding every SnsFeature whose enabledByDefault is true.
 */
package com.selvetor.sns.features

import com.selvetor.sns.features.internal.StaticSnsFeatures
import java.util.EnumSet

/**
 * Provides an inquiry-based feature flag interface.
 */
public abstract class SnsFeatures {

    /**
     * Returns whether the [feature] is enabled.
     */
    public abstract fun isEnabled(feature: SnsFeature): Boolean

    public companion object {

        /**
         * Built once, on first access to value; with the current enum it holds thirteen flags.
         */
        public val defaultFeatures: Lazy<StaticSnsFeatures> = lazy {
            val features = SnsFeature.values().filter { it.enabledByDefault }.toSet()
            StaticSnsFeatures(
                if (features.isEmpty()) {
                    // EnumSet.copyOf throws on an empty collection that is not an EnumSet because
                    // it cannot infer the enum type, so the empty case uses noneOf.
                    EnumSet.noneOf(SnsFeature::class.java)
                } else {
                    EnumSet.copyOf(features)
                }
            )
        }

    }
}
