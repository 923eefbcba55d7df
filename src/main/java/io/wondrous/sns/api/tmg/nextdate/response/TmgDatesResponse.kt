/*
 * Models a JSON body holding a list of dates and its metadata, read through Gson by the
 * SerializedName keys.
 */
package io.wondrous.sns.api.tmg.nextdate.response

import com.google.gson.annotations.SerializedName

data class TmgDatesResponse(
    @SerializedName("dates") val dates: List<TmgDateData>,
    @SerializedName("metadata") val metadata: Metadata
)
