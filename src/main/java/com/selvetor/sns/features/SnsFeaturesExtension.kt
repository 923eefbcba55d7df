/*
 * Wraps any SnsFeatures as a plugin extension so a plugin registry can collect it through its
 * Descriptor, with every answer coming from the single delegate set at construction. The vararg
 * constructor turns its arguments into a set, and the collection constructor copies them into an
 * EnumSet inside a StaticSnsFeatures, which then becomes the delegate. isEnabled is final, so
 * subclasses cannot change how the answer is reached.
 */
package com.selvetor.sns.features

import androidx.annotation.RestrictTo
import com.selvetor.sns.features.internal.StaticSnsFeatures
import java.util.EnumSet
import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

/**
 * Provides an inquiry-based feature flag interface.
 */
@RestrictTo
public open class SnsFeaturesExtension : SnsFeatures, SnsPluginExtension {

    /**
     * Delegates to [SnsFeatures.isEnabled].
     */
    public constructor(delegate: SnsFeatures) {
        this.delegate = delegate
    }

    /**
     *
     * Creates an entity that delegates to a static set of [SnsFeature]s.
     */
    public constructor(features: Collection<SnsFeature>)
            :
            this(
                StaticSnsFeatures(
                    features=if (features.isEmpty()) {
                        // This is the same empty-collection guard as the default features, since
                        // copyOf cannot infer the enum type from an empty plain collection.
                        EnumSet.noneOf(SnsFeature::class.java)
                    } else {
                        EnumSet.copyOf(features)
                    }
                )
            )

    /**
     * Duplicates collapse in toSet, so (LEVELS, LEVELS) yields a one-element set.
     */
    public constructor(vararg features: SnsFeature)
            :
            this(features.toSet())


    private val delegate: SnsFeatures

    /**
     * Returns whether the [feature] is enabled.
     */
    final override fun isEnabled(feature: SnsFeature): Boolean {
        return delegate.isEnabled(feature)
    }

    /**
     * Key that collectExtensions in the plugin registry uses to find instances of this class.
     */
    public object Descriptor : SnsPluginExtensionDescriptor<SnsFeaturesExtension>(SnsFeaturesExtension::class.java)
}
