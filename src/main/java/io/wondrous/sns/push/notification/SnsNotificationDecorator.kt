/*
 * Contract for one step that adjusts a notification builder for a message and returns a builder.
 */
package io.wondrous.sns.push.notification

import androidx.core.app.NotificationCompat
import io.wondrous.sns.push.router.SnsPushMessage

interface SnsNotificationDecorator {

    fun decorate(message: SnsPushMessage, notification: NotificationCompat.Builder): NotificationCompat.Builder
}
