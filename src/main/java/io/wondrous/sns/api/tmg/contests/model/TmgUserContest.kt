package io.wondrous.sns.api.tmg.contests.model

import json.JsonKey

/**
 * position and diamondsToNextPosition may be null; contest has no default and is required.
 */
data class TmgUserContest(
    @JsonKey("position") val position: Int? = null,
    @JsonKey("diamondsToNextPosition") val diamondsToNextPosition: Long? = null,
    @JsonKey("contest") val contest: TmgContest
)
