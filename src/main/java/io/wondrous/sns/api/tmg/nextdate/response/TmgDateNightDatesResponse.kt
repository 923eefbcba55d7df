/*
 * One page of date night entries plus a Metadata object whose nextCursor may be null, both parsed
 * by Gson.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgDateNightDatesResponse constructor(
    @SerializedName("dates") val dates: List<TmgDateNightData>,
    @SerializedName("metadata") val metadata: Metadata
)
