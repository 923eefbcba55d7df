/*
 * Deprecated Gson model of a reward provider's configuration entry, with the same fields as the
 * other app-key providers. Implementing TmgRewardResponse lets it be grouped with the other
 * provider entries.
 */
package io.wondrous.sns.api.tmg.rewards.response

import com.google.gson.annotations.SerializedName

@Deprecated("Will be removed once the new config endpoint is established.")
data class TmgIronsourceResponse(
    @SerializedName("provider") val provider: String,
    @SerializedName("appKey") val appKey: String,
    @SerializedName("priority") val priority: Int,
    @SerializedName("offerText") val offerText: String,
    @SerializedName("category") val category: String,
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("adUnitId") val adUnitId: String
): TmgRewardResponse
