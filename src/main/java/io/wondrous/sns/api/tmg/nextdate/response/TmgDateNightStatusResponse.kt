/*
 * Gson model of a date night period: an active flag plus start and end numbers that may be null or
 * absent.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgDateNightStatusResponse(
    @SerializedName("isActive") val isActive: Boolean,
    @SerializedName("startDate") val startDate: Long?,
    @SerializedName("endDate") val endDate: Long?
)
