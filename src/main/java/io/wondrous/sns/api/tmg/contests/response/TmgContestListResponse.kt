package io.wondrous.sns.api.tmg.contests.response

import io.wondrous.sns.api.tmg.contests.model.TmgContest
import json.JsonKey

/**
 * Unwraps a contest list: the contests arrive under the "items" key, not at top level.
 */
internal class TmgContestListResponse(
    @JsonKey("items") val items: List<TmgContest>
)
