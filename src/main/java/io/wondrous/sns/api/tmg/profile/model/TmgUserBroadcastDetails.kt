/*
 * Describes a user's broadcast activity as Gson maps it: a viewer count, an id, talent names with
 * their badge details, and the most recent broadcast, which may be null.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.annotations.SerializedName

data class TmgUserBroadcastDetails (
    @SerializedName("viewers") val viewers: Int = 0,
    @SerializedName("id") val id: String,
    @SerializedName("talents") val talents: List<String> = emptyList(),
    @SerializedName("talentDetails") val talentDetails: List<TmgBadge> = emptyList(),
    @SerializedName("mostRecentBroadcast") val mostRecentBroadcast: TmgMostRecentBroadcast?
)
