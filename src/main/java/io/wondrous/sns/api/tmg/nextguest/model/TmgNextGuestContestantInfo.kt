/*
 * Identifies a contestant by its network and stream client ids and carries the queue count;
 * getNextContestant returns it.
 */
package io.wondrous.sns.api.tmg.nextguest.model

import com.google.gson.annotations.SerializedName

data class TmgNextGuestContestantInfo(
    @SerializedName("userNetworkId") val userNetworkId: String,
    @SerializedName("streamClientId") val streamClientId: String,
    @SerializedName("queueCount") val queueCount: Int
)
