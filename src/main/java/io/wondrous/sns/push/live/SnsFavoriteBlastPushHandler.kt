/*
 * Handles pushes whose message name is "favoritesBlast" by decorating a notification and
 * presenting it, and declines all other pushes by returning false.
 */
package io.wondrous.sns.push.live

import io.wondrous.sns.push.SnsPushHandler
import io.wondrous.sns.push.SnsPushHandlerArgs
import io.wondrous.sns.push.title
import io.wondrous.sns.push.notification.SnsNotificationCallback
import io.wondrous.sns.push.router.messageName

class SnsFavoriteBlastPushHandler : SnsPushHandler {

    /**
     * Priority value 10, the same as the next-date and next-guest handlers.
     */
    override val priority = 10

    override fun handle(args: SnsPushHandlerArgs, presenter: SnsNotificationCallback): Boolean {
        val message = args.payload
        return if (message.messageName() == "favoritesBlast") {
            val builder = args.builder
            var notification = presenter.decorate(message, builder)
            notification.setContentTitle(message.firstName)
            // The payload's tmg:message text wins, and the message title is used only when that
            // key is absent.
            notification.setContentText(message.payload["tmg:message"] ?: message.title)
            // Unlike the sibling handlers, this one presents the object returned by decorate
            // rather than the original builder.
            presenter.present(message, notification)
            true
        } else false
    }
}
