/*
 * Wraps one page of unlockable items from JSON; nextCursor has no default here, and total stays
 * private.
 */
package io.wondrous.sns.api.tmg.economy.response

import io.wondrous.sns.api.tmg.economy.model.UnlockablesResponseItem
import com.google.gson.annotations.SerializedName

data class UnlockablesResponse(
    @SerializedName("total") private val total: Int,
    @SerializedName("items") val items: List<UnlockablesResponseItem>,
    @SerializedName("nextCursor") val nextCursor: String?
)
