package io.wondrous.sns.api.tmg.metadata.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.metadata.model.TmgSnsBroadcastFeature

/**
 * userKey is computed once at construction and is left out of equals, hashCode and toString.
 */
data class TmgBroadcastMetadataResponse(

    @SerializedName("broadcast")
    val broadcast: TmgBroadcastResultMeta,

    @SerializedName("features")
    val features: List<TmgSnsBroadcastFeature> = emptyList()

) {
    /** "<network>:user:<networkUserId>" of the broadcaster, or null when there is no result. */
    val userKey: String? =
        broadcast.result?.user?.let { "${it.socialNetwork.name}:user:${it.networkUserId}" }
}
