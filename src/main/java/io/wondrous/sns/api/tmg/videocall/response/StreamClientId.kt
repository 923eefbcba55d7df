package io.wondrous.sns.api.tmg.videocall.response

import ge.b_2

/**
 * Pairs the local and remote stream client ids of one call; neither may be null.
 */
data class StreamClientId(
        @b_2("local")
        val local: Int,
        @b_2("remote")
        val remote: Int
)
