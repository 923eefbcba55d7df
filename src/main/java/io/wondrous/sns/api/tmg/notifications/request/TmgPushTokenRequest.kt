package io.wondrous.sns.api.tmg.notifications.request

import ge.b_2

/**
 * Only the token must be supplied. By default the token is sent as active, with no app name.
 */
data class TmgPushTokenRequest(
    @b_2("token") private val token: String,
    @b_2("active") private val isActive: Boolean = true,
    @b_2("app") private val appName: String? = null
)
