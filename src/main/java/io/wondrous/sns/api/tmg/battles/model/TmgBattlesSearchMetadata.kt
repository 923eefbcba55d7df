/*
 * Holds the paging state of a battles search. Every field has a default, so a missing key keeps
 * cursor "0", no nextCursor and hasMore false.
 */
package io.wondrous.sns.api.tmg.battles.model

import com.google.gson.annotations.SerializedName

data class TmgBattlesSearchMetadata (
    @SerializedName("cursor") val cursor: String = "0",
    @SerializedName("nextCursor") val nextCursor: String? = null,
    @SerializedName("more") val hasMore: Boolean = false
)
