/*
 * Pill kinds a leaderboard entry can carry, read by Gson from their JSON names.
 */
package io.wondrous.sns.api.tmg.leaderboards.model

import com.google.gson.annotations.SerializedName

enum class LeaderBoardPillType {
    @SerializedName("diamonds")
    DIAMONDS,

    @SerializedName("uniqueGifter")
    UNIQUE_GIFTER
}
