/*
 * Handles pushes whose tmg:destination is "tmg:live:broadcast". The title is built from the
 * sender's first name, and the body is either the payload's tmg:message or one of nine canned body
 * strings picked at random. It then presents the notification through the callback. Pushes with
 * any other destination are declined by returning false.
 */
package io.wondrous.sns.push.live

import android.content.Context
import de.renmezo.calrivex.R
import io.wondrous.sns.push.SnsPushHandler
import io.wondrous.sns.push.SnsPushHandlerArgs
import io.wondrous.sns.push.notification.SnsNotificationCallback

class SnsLiveBroadcastPushHandler(
    private val context: Context
) : SnsPushHandler {

    override fun handle(args: SnsPushHandlerArgs, presenter: SnsNotificationCallback): Boolean {
        val message = args.payload
        // This is the same destination check that SnsLivePushChannelAdapter uses to route these
        // pushes to the broadcast channel.
        return if (message.payload["tmg:destination"] == "tmg:live:broadcast") {
            val builder = args.builder
            val notification = presenter.decorate(message, builder)
            notification.setContentTitle(context.getString(R.string.sns_push_live_broadcast_title, message.firstName))
            // The random pick happens on each push, so two identical pushes without tmg:message
            // can show different bodies, each formatted with the first name.
            notification.setContentText(message.payload["tmg:message"] ?: context.getString(bodyResIds.random(), message.firstName))
            presenter.present(message, builder)
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * The body string resources for the random choice; each is formatted with the first name.
         */
        private val bodyResIds = intArrayOf(
            R.string.sns_push_live_broadcast_body1,
            R.string.sns_push_live_broadcast_body2,
            R.string.sns_push_live_broadcast_body3,
            R.string.sns_push_live_broadcast_body4,
            R.string.sns_push_live_broadcast_body5,
            R.string.sns_push_live_broadcast_body6,
            R.string.sns_push_live_broadcast_body7,
            R.string.sns_push_live_broadcast_body8,
            R.string.sns_push_live_broadcast_body9
        )
    }
}
