/*
 * Gson model of a queue status; if the wasParticipant or numberInQueue key is missing, Gson leaves
 * false or 0.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgClientStatusResponse(
    @SerializedName("wasParticipant") val wasParticipant: Boolean,
    @SerializedName("numberInQueue") val numberInQueue: Int,
    @SerializedName("skipLine") val skipLine: TmgSkipLine?
)
