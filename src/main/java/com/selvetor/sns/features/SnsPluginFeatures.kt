package com.selvetor.sns.features

import androidx.annotation.RestrictTo
import sns.plugins.SnsPluginRegistry

/**
 * Provides an inquiry-based feature flag interface.
 */
@RestrictTo
public class SnsPluginFeatures(private val plugins: SnsPluginRegistry) : SnsFeatures() {

    /**
     * Delegates to [SnsFeatures.isEnabled].
     */
    public override fun isEnabled(feature: SnsFeature): Boolean
            =
            plugins.collectExtensions(SnsFeaturesExtension.Descriptor)
                .takeIf { it.isNotEmpty() } // if we have none to consult, disable
                ?.any { it.isEnabled(feature)} // otherwise use the features configured
                ?: false // ultimately give up and disable the feature
}
