/*
 * Holds a user's level state parsed by Gson: total points, current and next level ids, and
 * optional boosts.
 */
package io.wondrous.sns.api.tmg.levels.model

import com.google.gson.annotations.SerializedName

data class TmgUserLevelResponse(
    @SerializedName("points") val totalPoints: Long,
    @SerializedName("now") val currentLevelId: String,
    @SerializedName("next") val nextLevelId: String,
    @SerializedName("boosts") val boosts: List<TmgUserBoost>?
)
