/*
 * Display and completion data for a challenge: the image path read from imageUrl, an optional
 * group, the completionAmount target, and a mutable prize name.
 */
package io.wondrous.sns.api.tmg.challenges.catalog

import com.google.gson.annotations.SerializedName

data class TmgChallengeDetails(
        @SerializedName("imageUrl") val rewardImagePath: String?,
        @SerializedName("group") val group: String?,
        @SerializedName("completionAmount") val completionAmount: Int,
        @SerializedName("prizeName") var prizeName: String? = null,
)
