/*
 * Bundles the message, the notification builder and an optional destination that a push handler
 * receives.
 */
package io.wondrous.sns.push

import androidx.core.app.NotificationCompat
import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushMessage

data class SnsPushHandlerArgs(
    val payload: SnsPushMessage,
    val builder: NotificationCompat.Builder,
    val destination: SnsPushDestination?,
)
