/*
 * Wraps one page of live gifts; every property has a default, so absent keys give zero total, no
 * items and a null cursor.
 */
package io.wondrous.sns.api.tmg.economy.response

import io.wondrous.sns.api.tmg.economy.model.LiveGift
import com.google.gson.annotations.SerializedName

data class ListGiftsResponse(
        @SerializedName("total") private val total: Int = 0,
        @SerializedName("items") val items: List<LiveGift> = emptyList(),
        @SerializedName("nextCursor") val nextCursor: String? = null
)
