/*
 * Gson model of VIP status: an amount, thresholds keyed by name, an optional endDate number, and a
 * list of VIP keys.
 */
package io.wondrous.sns.api.tmg.inventory.model

import com.google.gson.annotations.SerializedName

data class TmgVipStatus(
    @SerializedName(value = "amount") val amount: Int,
    @SerializedName(value = "thresholds") val thresholds: Map<String, Int>,
    @SerializedName(value = "endDate") val endDate: Long?,
    @SerializedName(value = "keys") val keys: List<TmgVipKeyResponseItem> = emptyList()
)
