/*
 * Decorator that sets one fixed small icon resource on every notification builder, whatever the
 * message.
 */
package io.wondrous.sns.push.notification

import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import io.wondrous.sns.push.router.SnsPushMessage

class PushNotificationIconDecorator(@DrawableRes val iconResId: Int) : SnsNotificationDecorator {

    /**
     * Returns the same builder after changing it, so composite decorators can pass it on.
     */
    override fun decorate(message: SnsPushMessage, notification: NotificationCompat.Builder) =
        notification.apply {
            setSmallIcon(iconResId)
        }
}
