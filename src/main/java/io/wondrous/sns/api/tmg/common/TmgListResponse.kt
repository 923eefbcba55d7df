/*
 * Generic Gson envelope for paged lists: the items, plus a next cursor and a limit that are null
 * when absent.
 */
package io.wondrous.sns.api.tmg.common

import com.google.gson.annotations.SerializedName

open class TmgListResponse<T>(
    @SerializedName("items") private val items: List<T>,
    // next cursor is optional
    @SerializedName("nextCursor") private val nextCursor: String? = null,
    @SerializedName("limit") private val limit: Int? = null
)
