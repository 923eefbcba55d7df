package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2

/**
 * Its elements are TmgTopGifter, not the TmgHistoryTopGifter used in TmgStreamHistoryData.
 */
data class TmgStreamTopGiftersResponse(
    @field:b_2(value = "metadata") val metadata: Metadata,
    @field:b_2(value = "users") val topGifters: List<TmgTopGifter>
)
