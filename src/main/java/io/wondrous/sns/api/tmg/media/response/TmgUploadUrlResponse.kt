/*
 * Gson model that maps the JSON key uploadURL to the uploadUrl property.
 */
package io.wondrous.sns.api.tmg.media.response

import com.google.gson.annotations.SerializedName

data class TmgUploadUrlResponse(
    @SerializedName("uploadURL")
    val uploadUrl: String
)
