/*
 * Gson writes the single Long field under the key timeoutSecs.
 */
package io.wondrous.sns.api.tmg.videocall.request

import com.google.gson.annotations.SerializedName

data class VideoCallOptOutRequest(
    @SerializedName("timeoutSecs") private val timeoutSecs: Long
)
