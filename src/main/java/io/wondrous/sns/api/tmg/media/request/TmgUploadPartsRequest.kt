/*
 * Gson request body whose single uploadParts property serializes to a JSON array of strings.
 */
package io.wondrous.sns.api.tmg.media.request

import com.google.gson.annotations.SerializedName

data class TmgUploadPartsRequest(
    @SerializedName("uploadParts")
    val uploadParts: List<String>
)
