/*
 * Identifies a contestant that has ended by its network and stream client ids, with a reason kept
 * as free text.
 */
package io.wondrous.sns.api.tmg.nextguest.model

import com.google.gson.annotations.SerializedName

data class TmgNextGuestContestantEndData(
    @SerializedName("userNetworkId") val userNetworkId: String,
    @SerializedName("streamClientId") val streamClientId: String,
    @SerializedName("reason") val reason: String
)
