/*
 * Describes a broadcast feature by type and default unsupported action, with optional per-network
 * overrides of that action.
 */
package io.wondrous.sns.data.model.videofeatures

import io.wondrous.sns.data.model.metadata.SnsBroadcastFeature
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class SnsVideoFeature(
    override val type: String,
    override val unsupportedAction: UnsupportedFeatureAction,
    val incompatibleActionByNetwork: Map<String, UnsupportedFeatureAction>
): SnsBroadcastFeature {

    override fun getUnsupportedActionFor(network: String): UnsupportedFeatureAction {
        // A network missing from the map falls back to the interface's default lookup.
        return incompatibleActionByNetwork[network] ?: super.getUnsupportedActionFor(network)
    }
}
