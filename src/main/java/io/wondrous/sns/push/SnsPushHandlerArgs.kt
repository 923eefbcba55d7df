package io.wondrous.sns.push

import androidx.core.app.d0_2
import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushMessage

/**
 * destination may be null; DefaultSnsPushHandler never reads it.
 */
data class SnsPushHandlerArgs(
    val payload: SnsPushMessage,
    val builder: d0_2,
    val destination: SnsPushDestination?,
)
