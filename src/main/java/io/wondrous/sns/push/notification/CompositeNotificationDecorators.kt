/*
 * Merges several notification decorators into one decorator that applies each of them in the
 * collection's iteration order.
 */
package io.wondrous.sns.push.notification

import androidx.core.app.NotificationCompat
import io.wondrous.sns.push.router.SnsPushMessage

class CompositeNotificationDecorators(val decorators: Collection<SnsNotificationDecorator>) : SnsNotificationDecorator {

    constructor(vararg decorators: SnsNotificationDecorator) : this(listOf(*decorators))

    override fun decorate(
        message: SnsPushMessage,
        notification: NotificationCompat.Builder
    ): NotificationCompat.Builder {
        // Each decorator receives the builder returned by the previous one; an empty collection
        // returns the input builder unchanged.
        return decorators.fold(notification) { notification, decorator -> decorator.decorate(message, notification) }
    }
}
