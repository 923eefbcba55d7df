package io.wondrous.sns.api.tmg.realtime.internal

import ge.b_2

/**
 * services is private, so only the generated data-class members read it.
 */
data class PresenceArgs(
    @b_2("services")
    private val services: List<String>
)
