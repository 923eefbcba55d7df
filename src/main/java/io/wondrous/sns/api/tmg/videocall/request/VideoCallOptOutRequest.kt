package io.wondrous.sns.api.tmg.videocall.request

import ge.b_2

/**
 * No range check here: zero or a negative timeoutSecs is sent as given.
 */
data class VideoCallOptOutRequest(
    @b_2("timeoutSecs") private val timeoutSecs: Long
)
