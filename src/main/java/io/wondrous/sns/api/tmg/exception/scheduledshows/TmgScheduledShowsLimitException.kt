/*
 * One entry of a 412 errors list: the limit that was hit and, when sent, the time it resets.
 */
package io.wondrous.sns.api.tmg.exception.scheduledshows

import com.google.gson.annotations.SerializedName

class TmgScheduledShowsLimitException(
    @SerializedName("type") val type: ScheduledShowsLimitsEnum,
    @SerializedName("limitResetsAt") val limitResetsTimestamp: Long?
)
