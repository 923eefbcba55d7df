/*
 * Holds the caller's queue position after joining, with an optional skip-line offer.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgJoinToDateQueueResponse(
    @SerializedName("positionInQueue") val positionInQueue: Int,
    @SerializedName("skipLine") val skipLine: TmgSkipLine?
)
