/*
 * Carries one flag, which Gson serializes under the key acceptVideoCalls.
 */
package io.wondrous.sns.api.tmg.videocall.request

import com.google.gson.annotations.SerializedName

data class VideoCallSettingsRequest(
    @SerializedName("acceptVideoCalls") private val acceptVideoCalls: Boolean
)
