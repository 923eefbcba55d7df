/*
 * Contract for a broadcast feature: a type string and its unsupported-feature action.
 */
package io.wondrous.sns.data.model.metadata

import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

interface SnsBroadcastFeature {
    val type: String
    val unsupportedAction: UnsupportedFeatureAction
    /**
     * The default ignores network and returns unsupportedAction for every network.
     */
    fun getUnsupportedActionFor(network: String): UnsupportedFeatureAction =
        unsupportedAction
}
