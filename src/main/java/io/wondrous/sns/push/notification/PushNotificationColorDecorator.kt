/*
 * Decorator that sets one fixed accent colour on every notification builder and ignores the
 * message.
 */
package io.wondrous.sns.push.notification

import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import io.wondrous.sns.push.router.SnsPushMessage

class PushNotificationColorDecorator(@ColorInt val colorValue: Int) : SnsNotificationDecorator {

    /**
     * apply returns the same builder, so this decorator can be chained with others.
     */
    override fun decorate(message: SnsPushMessage, notification: NotificationCompat.Builder) = notification.apply {
        setColor(colorValue)
    }
}
