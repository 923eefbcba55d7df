/*
 * Pairs a queue position the caller could move up to with an integer price for doing so.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgSkipLine(
    @SerializedName("futurePositionInQueue") val futurePositionInQueue: Int,
    @SerializedName("price") val price: Int
)
