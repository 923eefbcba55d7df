/*
 * Gson-mapped response reporting two boolean flags and a queue number for a client.
 */
package io.wondrous.sns.api.tmg.nextguest.response

import com.google.gson.annotations.SerializedName

data class TmgClientStatusResponse(
        @SerializedName("wasParticipant") val wasParticipant: Boolean,
        @SerializedName("isFavorited") val isFavorited: Boolean,
        @SerializedName("numberInQueue") val numberInQueue: Int
)
