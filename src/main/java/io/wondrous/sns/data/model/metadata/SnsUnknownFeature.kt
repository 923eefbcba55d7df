/*
 * Plain feature holding a type and an action, with the default network-independent lookup.
 */
package io.wondrous.sns.data.model.metadata

import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class SnsUnknownFeature(
    override val type: String,
    override val unsupportedAction: UnsupportedFeatureAction
) : SnsBroadcastFeature
