/*
 * Sealed supertype of the broadcast features; every implementation supplies incompatibleAction.
 */
package io.wondrous.sns.api.tmg.metadata.model

sealed interface TmgSnsBroadcastFeature {
    val incompatibleAction: String
}
