package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName

/**
 * The serialized name is "broadcasts", while the property is named rewards.
 */
data class TmgStreamHistoryResponse(
    @field:SerializedName(value = "broadcasts") val rewards: List<TmgStreamHistoryData>,
    @field:SerializedName(value = "metadata") val metadata: Metadata
)
