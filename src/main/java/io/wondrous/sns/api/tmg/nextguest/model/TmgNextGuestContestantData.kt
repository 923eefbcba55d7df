/*
 * Describes a next-guest participant as the server sends it, with network and stream client ids, a
 * name and optional profile images.
 */
package io.wondrous.sns.api.tmg.nextguest.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

data class TmgNextGuestContestantData(
    @SerializedName("userNetworkId") val userNetworkId: String,
    @SerializedName("streamClientId") val streamClientId: String,
    @SerializedName("timeLeft") val timeLeftSeconds: Long,
    @SerializedName("firstName") val firstName: String,
    @SerializedName("lastName") val lastName: String?,
    @SerializedName("images") val images: List<TmgProfilePhoto>?
)
