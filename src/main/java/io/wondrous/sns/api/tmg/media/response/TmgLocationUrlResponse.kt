/*
 * Gson model that reads the JSON key locationURL into the locationUrl property.
 */
package io.wondrous.sns.api.tmg.media.response

import com.google.gson.annotations.SerializedName

data class TmgLocationUrlResponse(
    @SerializedName("locationURL")
    val locationUrl: String
)
