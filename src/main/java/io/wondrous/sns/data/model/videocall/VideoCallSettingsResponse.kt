/*
 * Settings response holding one flag: whether video calls are accepted.
 */
package io.wondrous.sns.data.model.videocall

data class VideoCallSettingsResponse(
        val acceptVideoCalls: Boolean
)
