/*
 * Adds present to the decorator contract; present receives a message and its builder in order to
 * show it.
 */
package io.wondrous.sns.push.notification

import androidx.core.app.NotificationCompat
import io.wondrous.sns.push.router.SnsPushMessage

interface SnsNotificationCallback : SnsNotificationDecorator {
    fun present(message: SnsPushMessage, notification: NotificationCompat.Builder)
}
