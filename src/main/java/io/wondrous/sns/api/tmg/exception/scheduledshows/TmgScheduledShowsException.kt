/*
 * One entry of a 400 errors list: its type plus an optional weeks count.
 */
package io.wondrous.sns.api.tmg.exception.scheduledshows

import com.google.gson.annotations.SerializedName

class TmgScheduledShowsException(
    @SerializedName("type") val type: BadRequestEnum,
    @SerializedName("weeksNumber") val weeks: Int?)
