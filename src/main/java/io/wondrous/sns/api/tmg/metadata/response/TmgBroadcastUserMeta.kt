package io.wondrous.sns.api.tmg.metadata.response

import com.google.gson.annotations.SerializedName

/**
 * The broadcaster's identity; socialNetwork.name and networkUserId together build
 * TmgBroadcastMetadataResponse.userKey.
 */
data class TmgBroadcastUserMeta(

    @SerializedName("networkUserId")
    val networkUserId: String,

    @SerializedName("socialNetwork")
    val socialNetwork: TmgBroadcastNetworkMeta
)
