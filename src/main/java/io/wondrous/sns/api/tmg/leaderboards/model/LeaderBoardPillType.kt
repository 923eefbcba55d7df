package io.wondrous.sns.api.tmg.leaderboards.model

import json.JsonKey

/**
 * Server values are the JsonKey strings, so constant names can change freely.
 */
enum class LeaderBoardPillType {
    @JsonKey("diamonds")
    DIAMONDS,

    @JsonKey("uniqueGifter")
    UNIQUE_GIFTER
}
