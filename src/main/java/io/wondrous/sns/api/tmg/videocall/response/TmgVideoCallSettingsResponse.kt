package io.wondrous.sns.api.tmg.videocall.response

import ge.b_2

/**
 * Holds only whether video calls are accepted.
 */
data class TmgVideoCallSettingsResponse(
        @b_2("acceptVideoCalls")
        val acceptVideoCalls: Boolean
)
