/*
 * Gson-mapped response carrying a single integer queue position.
 */
package io.wondrous.sns.api.tmg.nextguest.response

import com.google.gson.annotations.SerializedName

data class TmgJoinToGuestQueueResponse(
        @SerializedName("positionInQueue") val positionInQueue: Int
)
