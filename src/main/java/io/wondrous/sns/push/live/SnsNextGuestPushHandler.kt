/*
 * Handles pushes whose tmg:app is "nextguest". It uses the same steps as the next-date handler,
 * but with the next-guest title string formatted with the first name, and the message title as the
 * body. Any other push is declined by returning false.
 */
package io.wondrous.sns.push.live

import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.push.SnsPushHandler
import io.wondrous.sns.push.SnsPushHandlerArgs
import io.wondrous.sns.push.title
import io.wondrous.sns.push.notification.SnsNotificationCallback

class SnsNextGuestPushHandler(private val context: Context) : SnsPushHandler {
    override val priority: Int = 10

    override fun handle(args: SnsPushHandlerArgs, presenter: SnsNotificationCallback): Boolean {
        val message = args.payload
        // Only the tmg:app value is checked, so a "nextguest" push is claimed here whatever its
        // destination or message name.
        return if (message.payload["tmg:app"] == "nextguest") {
            val builder = args.builder
            var notification = presenter.decorate(message, builder)
            notification.setContentTitle(context.getString(R.string.sns_push_live_next_guest_title, message.firstName))
            notification.setContentText(message.title)
            presenter.present(message, builder)
            true
        } else false
    }
}
