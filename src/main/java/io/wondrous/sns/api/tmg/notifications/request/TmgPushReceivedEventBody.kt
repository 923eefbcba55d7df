package io.wondrous.sns.api.tmg.notifications.request

import ge.b_2

/**
 * Unlike the open body, this one also requires a status flag and the nested received details.
 */
data class TmgPushReceivedEventBody(
    @b_2("type") private val pushType: String,
    @b_2("status") private val status: Boolean,
    @b_2("received") private val received: TmgPushReceivedEvent
) : TmgPushEventBody()
