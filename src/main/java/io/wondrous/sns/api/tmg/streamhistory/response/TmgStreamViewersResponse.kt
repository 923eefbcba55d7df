/*
 * Gson-mapped response that pairs a Metadata object with the viewer list, which is read from the
 * JSON "users" key.
 */
package io.wondrous.sns.api.tmg.streamhistory.response

import com.google.gson.annotations.SerializedName

data class TmgStreamViewersResponse(
    @SerializedName("metadata") val metadata: Metadata,
    @SerializedName("users") val viewers: List<TmgViewer>
)
