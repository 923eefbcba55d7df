package io.wondrous.sns.api.tmg.metadata.response

import com.google.gson.annotations.SerializedName

/**
 * The social network of a broadcast's user, named as in user keys ("network:user:id").
 */
data class TmgBroadcastNetworkMeta(
    @SerializedName("name")
    val name: String
)
