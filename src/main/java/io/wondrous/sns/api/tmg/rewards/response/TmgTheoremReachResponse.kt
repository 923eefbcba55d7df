/*
 * Deprecated Gson model of one reward provider's configuration entry, keyed by the property names.
 * Implementing TmgRewardResponse lets it be handled together with the other provider entries.
 */
package io.wondrous.sns.api.tmg.rewards.response

import com.google.gson.annotations.SerializedName

@Deprecated("Will be removed once the new config endpoint is established.")
data class TmgTheoremReachResponse(
    @SerializedName("provider") val provider: String,
    @SerializedName("appKey") val appKey: String,
    @SerializedName("priority") val priority: Int,
    @SerializedName("offerText") val offerText: String,
    @SerializedName("category") val category: String,
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("adUnitId") val adUnitId: String
): TmgRewardResponse
