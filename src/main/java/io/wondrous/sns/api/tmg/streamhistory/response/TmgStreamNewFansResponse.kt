package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName

/**
 * The serialized name "users" differs from newFansList, and metadata.nextCursor may be null.
 */
data class TmgStreamNewFansResponse(
    @field:SerializedName(value = "metadata") val metadata: Metadata,
    @field:SerializedName(value = "users") val newFansList: List<TmgNewFan>
)
