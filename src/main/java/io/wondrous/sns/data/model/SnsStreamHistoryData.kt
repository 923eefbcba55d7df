/*
 * Summary of one broadcast: start and end Dates, diamond, viewer and new-fan counts, optional
 * description and top gifters.
 */
package io.wondrous.sns.data.model

import java.util.Date

data class SnsStreamHistoryData(
    val broadcastId: String,
    val startOfStream: Date,
    val endOfStream: Date,
    val diamondsCount: Int,
    val viewersCount: Int,
    val newFansCount: Int,
    val description: String?,
    val topGifters: List<SnsHistoryTopGifter>?
)
