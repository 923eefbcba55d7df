/*
 * Decorator that sets the builder's channel id using an adapter that can choose a different id for
 * each message.
 */
package io.wondrous.sns.push.notification

import androidx.core.app.NotificationCompat
import io.wondrous.sns.push.router.SnsPushMessage

class PushNotificationChannelDecorator(val adapter: SnsNotificationChannelIdAdapter) : SnsNotificationDecorator {

    /**
     * Wraps a fixed id so that every message gets the same channel.
     */
    constructor(channelId: String) : this(SimpleNotificationChannelIdAdapter(channelId))

    override fun decorate(
        message: SnsPushMessage,
        notification: NotificationCompat.Builder
    ): NotificationCompat.Builder {
        // A null id from the adapter leaves the builder's existing channel unchanged.
        adapter.resolveChannelId(message)?.also { notification.setChannelId(it) }
        return notification
    }
}
