package io.wondrous.sns.api.tmg.streamhistory.response

import ge.b_2

/**
 * The "startDate" and "endDate" values land in Long properties, while the counts are Int;
 * topGifters may be null.
 */
data class TmgStreamHistoryData(
    @field:b_2(value = "broadcastId") val broadcastId: String,
    @field:b_2(value = "startDate") val startDateInSeconds: Long,
    @field:b_2(value = "endDate") val endDateInSeconds: Long,
    @field:b_2(value = "diamondsCount") val diamondsCount: Int,
    @field:b_2(value = "viewersCount") val viewersCount: Int,
    @field:b_2(value = "newFans") val newFans: Int,
    @field:b_2(value = "streamDescription") val streamDescription: String?,
    @field:b_2(value = "topGifters") val topGifters: List<TmgHistoryTopGifter>?
)
