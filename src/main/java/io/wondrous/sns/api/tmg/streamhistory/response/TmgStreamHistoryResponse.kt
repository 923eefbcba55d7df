package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2

/**
 * The b_2 name is "broadcasts", while the property is named rewards.
 */
data class TmgStreamHistoryResponse(
    @field:b_2(value = "broadcasts") val rewards: List<TmgStreamHistoryData>,
    @field:b_2(value = "metadata") val metadata: Metadata
)
