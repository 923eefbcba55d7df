/*
 * Wraps a push destination so that opening the notification gets tracked. When the payload has a
 * push type, the delegate's PendingIntent is placed inside one that starts
 * SnsPushForwardingActivity, which logs an opened event and then fires the original. If the
 * delegate gives no intent, the result is null.
 */
package io.wondrous.sns.push.tracking

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushMessage
import io.wondrous.sns.push.router.messageName
import sns.android.app.PendingIntents

internal class TrackingPushDestination constructor(
    private val delegate: SnsPushDestination
) : SnsPushDestination {

    override fun createDestinationIntent(context: Context, message: SnsPushMessage): PendingIntent? =
        delegate.createDestinationIntent(context, message)?.let { forwardedIntent ->
            val event = message.payload["tmg:type"]?.let {
                SnsPushOpenedEvent(it, message.messageName())
            }
            // Without a push type there is nothing to track, so the original intent is used as is
            if (event == null) {
                forwardedIntent
            } else {
                Intent(context, SnsPushForwardingActivity::class.java)
                    .putExtra(EXTRA_FORWARD_INTENT, forwardedIntent)
                    .putExtra(EXTRA_LOGGED_EVENT, event)
                    // This Intent should not persist within this app's activity stack
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    .let {
                        PendingIntents.getActivity(
                            context,
                            message.hashCode() xor SnsPushForwardingActivity::class.hashCode(),
                            it
                        )
                    }
            }
        }

    private companion object {

        /**
         * These keys must match the ones SnsPushForwardingActivity reads.
         */
        private const val EXTRA_FORWARD_INTENT = "sns.push.forwardIntent"
        private const val EXTRA_LOGGED_EVENT = "sns.push.loggedEvent"
    }
}
