/*
 * One catalog page: its items, a total, and nextCursor, which feeds the cursor query of
 * getChallengesCatalog.
 */
package io.wondrous.sns.api.tmg.challenges.catalog

import com.google.gson.annotations.SerializedName

data class TmgChallengesCatalog(
    @SerializedName("total") val total: Int,
    @SerializedName("items") val items: List<TmgChallenge>,
    @SerializedName("nextCursor") val nextCursor: String?
)
