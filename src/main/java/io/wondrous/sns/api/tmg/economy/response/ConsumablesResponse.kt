/*
 * Wraps one page of consumable items read from JSON; callers read items and nextCursor, while
 * total stays private to the class.
 */
package io.wondrous.sns.api.tmg.economy.response

import io.wondrous.sns.api.tmg.economy.model.ConsumablesResponseItem
import com.google.gson.annotations.SerializedName

data class ConsumablesResponse(
    @SerializedName("total") private val total: Int,
    @SerializedName("items") val items: List<ConsumablesResponseItem>,
    @SerializedName("nextCursor") val nextCursor: String? = null
)
