/*
 * Gson model for one broadcast entry, parsed into the rewards list of TmgStreamHistoryResponse.
 * The startDate and endDate values are read as Long. The streamDescription and topGifters fields
 * are nullable, so a missing topGifters list yields null rather than an empty list.
 */
package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName

data class TmgStreamHistoryData(
    @field:SerializedName(value = "broadcastId") val broadcastId: String,
    @field:SerializedName(value = "startDate") val startDateInSeconds: Long,
    @field:SerializedName(value = "endDate") val endDateInSeconds: Long,
    @field:SerializedName(value = "diamondsCount") val diamondsCount: Int,
    @field:SerializedName(value = "viewersCount") val viewersCount: Int,
    @field:SerializedName(value = "newFans") val newFans: Int,
    @field:SerializedName(value = "streamDescription") val streamDescription: String?,
    @field:SerializedName(value = "topGifters") val topGifters: List<TmgHistoryTopGifter>?
)
