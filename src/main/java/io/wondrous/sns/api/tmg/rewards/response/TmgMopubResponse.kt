/*
 * Deprecated Gson model of a reward provider entry. Unlike the other providers it has no appKey.
 * It adds availability data instead: blockedReason, availableViews, secondsToNextCheck and amount.
 * It implements the marker TmgRewardResponse like the other provider entries.
 */
package io.wondrous.sns.api.tmg.rewards.response

import com.google.gson.annotations.SerializedName

@Deprecated("Will be removed once the new config endpoint is established.")
data class TmgMopubResponse(
    @SerializedName("provider") val provider: String,
    @SerializedName("priority") val priority: Int,
    @SerializedName("offerText") val offerText: String,
    @SerializedName("category") val category: String,
    @SerializedName("blockedReason") val blockedReason: String,
    @SerializedName("availableViews") val availableViews: Int,
    @SerializedName("secondsToNextCheck") val secondsToNextCheck: Int,
    @SerializedName("amount") val amount: Int,
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("adUnitId") val adUnitId: String
): TmgRewardResponse
