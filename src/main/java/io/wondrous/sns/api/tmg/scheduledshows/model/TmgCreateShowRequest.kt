/*
 * Request body for creating or editing a show; Gson writes each field under its SerializedName
 * key.
 */
package io.wondrous.sns.api.tmg.scheduledshows.model

import com.google.gson.annotations.SerializedName

data class TmgCreateShowRequest(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("startTimestamp") val startTimestamp: Long
)
