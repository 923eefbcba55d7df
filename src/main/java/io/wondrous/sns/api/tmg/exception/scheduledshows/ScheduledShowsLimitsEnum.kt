/*
 * Type strings of a 412 scheduled-show response. Each one is matched exhaustively in
 * TmgScheduledShowsErrorConverter, so a new constant needs a branch there.
 */
package io.wondrous.sns.api.tmg.exception.scheduledshows

import com.google.gson.annotations.SerializedName

enum class ScheduledShowsLimitsEnum {
    @SerializedName("show-out-of-daily-limit")
    DAILY_LIMIT,

    @SerializedName("show-out-of-weekly-limit")
    WEEKLY_LIMIT,

    @SerializedName("show-streamer-rank-not-eligible")
    NOT_ELIGIBLE_RANK,

    @SerializedName("show-startTime-already-scheduled")
    ALREADY_SCHEDULED
}
