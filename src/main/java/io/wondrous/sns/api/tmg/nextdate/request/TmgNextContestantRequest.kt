package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * reason is a free-form String; this class imposes no fixed set of values.
 */
data class TmgNextContestantRequest(
    @JsonKey("reason") private val reason: String,
)
