package io.wondrous.sns.api.tmg.metadata.response

import com.google.gson.annotations.SerializedName

/**
 * Holds the nullable broadcast result; when it is null, TmgBroadcastMetadataResponse.userKey is
 * null.
 */
data class TmgBroadcastResultMeta(

    @SerializedName("result")
    val result: TmgBroadcastMeta?
)
