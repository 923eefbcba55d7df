/*
 * Turns a push message into a big-text notification. The message title becomes the body, and the
 * title line comes from a supplied provider. It handles the message only if the payload has both
 * required keys and a title, and only if the filter passes. Its priority is Int.MIN_VALUE by
 * default, the lowest an Int allows.
 */
package io.wondrous.sns.push

import io.wondrous.sns.push.notification.SnsNotificationCallback
import io.wondrous.sns.push.router.SnsPushMessage
import androidx.core.app.NotificationCompat
import sns.experimental.SnsInternal

@SnsInternal
class DefaultSnsPushHandler(
    private val contentTitleProvider: () -> CharSequence,
    override val priority: Int = Int.MIN_VALUE,
    private val isAllowedToHandle: (SnsPushMessage) -> Boolean = { true }
) : SnsPushHandler {
    override fun handle(args: SnsPushHandlerArgs, presenter: SnsNotificationCallback): Boolean {
        val payload = args.payload

        // Any missing key, a missing title or a rejecting filter returns false, and no
        // notification work is done.
        if (!payload.payload.containsKey("tmg:type")
            || !payload.payload.containsKey("tmg:destination")
            || payload.title == null
            || !isAllowedToHandle(payload)
        ) {
            return false
        }

        val title = payload.title ?: return false
        val builder = args.builder
        // decorate runs before the style and text are set on the builder it returns.
        val decorated = presenter.decorate(payload, builder)
        val style = NotificationCompat.BigTextStyle()
        style.bigText(title)
        decorated.setStyle(style)
        decorated.setContentText(title)
        // The provider is called on each handled message, so its value is not cached.
        decorated.setContentTitle(contentTitleProvider())

        // Returning true reports the message as handled once it has been presented.
        presenter.present(payload, builder)

        return true
    }

    companion object
}
