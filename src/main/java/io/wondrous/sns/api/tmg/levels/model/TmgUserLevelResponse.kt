package io.wondrous.sns.api.tmg.levels.model

import ge.b_2

/**
 * Only boosts is nullable, so callers must handle a missing list while the points and level ids
 * are non-null.
 */
data class TmgUserLevelResponse(
    @b_2("points") val totalPoints: Long,
    @b_2("now") val currentLevelId: String,
    @b_2("next") val nextLevelId: String,
    @b_2("boosts") val boosts: List<TmgUserBoost>?
)
