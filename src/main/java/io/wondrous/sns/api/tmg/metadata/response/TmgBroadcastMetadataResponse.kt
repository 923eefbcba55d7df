package io.wondrous.sns.api.tmg.metadata.response

import ge.b_2
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsBroadcastFeature

/**
 * userKey is computed once at construction and is left out of equals, hashCode and toString.
 */
data class TmgBroadcastMetadataResponse(

    @b_2("broadcast")
    val broadcast: TmgBroadcastResultMeta,

    @b_2("features")
    val features: List<TmgSnsBroadcastFeature> = emptyList()

) {
    /** "<network>:user:<networkUserId>" of the broadcaster, or null when there is no result. */
    val userKey: String? =
        broadcast.result?.user?.let { "${it.socialNetwork.name}:user:${it.networkUserId}" }
}
