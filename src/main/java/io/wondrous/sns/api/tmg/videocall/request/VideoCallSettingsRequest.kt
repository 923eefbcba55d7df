package io.wondrous.sns.api.tmg.videocall.request

import ge.b_2

/**
 * The same body serves both enabling and disabling; only the Boolean differs.
 */
data class VideoCallSettingsRequest(
    @b_2("acceptVideoCalls") private val acceptVideoCalls: Boolean
)
