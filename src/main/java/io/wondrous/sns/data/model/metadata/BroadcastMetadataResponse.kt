/*
 * Holds a broadcast's feature list; leaving it out gives an empty list.
 */
package io.wondrous.sns.data.model.metadata

data class BroadcastMetadataResponse(
    val features: List<SnsBroadcastFeature> = emptyList()
)
