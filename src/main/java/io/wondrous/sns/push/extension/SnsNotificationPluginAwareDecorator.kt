/*
 * Chains plugin-supplied notification decorators: decorate collects the registered
 * SnsNotificationDecoratorExtension instances, takes each one's decorator, and passes the builder
 * through them in collection order.
 */
package io.wondrous.sns.push.extension

import android.content.Context
import androidx.core.app.NotificationCompat
import io.wondrous.sns.push.notification.SnsNotificationDecorator
import io.wondrous.sns.push.router.SnsPushMessage
import sns.plugins.getSnsPluginRegistry

class SnsNotificationPluginAwareDecorator(private val context: Context) : SnsNotificationDecorator {

    override fun decorate(message: SnsPushMessage, notification: NotificationCompat.Builder): NotificationCompat.Builder {
        var pendingNotification = notification
        val decorators = context.getSnsPluginRegistry()
            .collectExtensions(SnsNotificationDecoratorExtension.Descriptor.instance)
            .map { it.getDecorator() }
        // Each decorator receives the builder the previous one returned; with no extensions
        // registered, the input builder comes back unchanged.
        for (decorator in decorators) {
            pendingNotification = decorator.decorate(message, pendingNotification)
        }
        return pendingNotification
    }
}
