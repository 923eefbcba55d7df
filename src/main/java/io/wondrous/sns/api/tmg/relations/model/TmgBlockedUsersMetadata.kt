/*
 * Paging data of a relations list; nextCursor may be null and limit declares 0.
 */
package io.wondrous.sns.api.tmg.relations.model

import com.google.gson.annotations.SerializedName

data class TmgBlockedUsersMetadata(
        @SerializedName("nextCursor") val nextCursor: String?,
        @SerializedName("limit") val limit: Int = 0
)
