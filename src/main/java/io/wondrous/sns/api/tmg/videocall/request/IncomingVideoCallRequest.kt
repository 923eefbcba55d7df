package io.wondrous.sns.api.tmg.videocall.request

import ge.b_2

/**
 * JvmOverloads gives Java callers a state-only constructor, which leaves sharedSecret null.
 */
data class IncomingVideoCallRequest @JvmOverloads constructor(
    @b_2("state") private val state: String,
    @b_2("sharedSecret") private val sharedSecret: String? = null
)
