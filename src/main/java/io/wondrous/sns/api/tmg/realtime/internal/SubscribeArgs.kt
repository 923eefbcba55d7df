package io.wondrous.sns.api.tmg.realtime.internal

import ge.b_2

/**
 * channelName is private, so only the generated data-class members read it.
 */
data class SubscribeArgs(
    @b_2("channel")
    private val channelName: String
)
