package io.wondrous.sns.api.tmg.contests.response

import io.wondrous.sns.api.tmg.contests.model.TmgUserContest
import json.JsonKey

/**
 * Unwraps the user's contests: entries arrive under the "items" key, not at top level.
 */
internal class TmgUserContestResponse(
    @JsonKey("items") val items: List<TmgUserContest>
)
