package io.wondrous.sns.api.tmg.notifications.request

import ge.b_2

/**
 * The type is private, so callers can set it but never read it back.
 */
data class TmgPushOpenEventBody(
    @b_2("type") private val pushType: String
) : TmgPushEventBody()
