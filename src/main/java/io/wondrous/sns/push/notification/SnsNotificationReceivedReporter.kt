/*
 * Holds the manager and optional logger that the presenter uses to read channel settings and log
 * received events.
 */
package io.wondrous.sns.push.notification

import androidx.core.app.NotificationManagerCompat
import io.wondrous.sns.logger.SnsLogger

class SnsNotificationReceivedReporter(val service: NotificationManagerCompat, val logger: SnsLogger?) {

    companion object {
        /**
         * Fallback importance; it equals IMPORTANCE_NONE, so it counts as not displayed.
         */
        const val defaultValue = 0
    }
}
