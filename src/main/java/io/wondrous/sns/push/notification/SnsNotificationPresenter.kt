/*
 * Checks a push message against a predicate, builds its notification, reads the settings of the
 * notification's channel, logs a received event and then posts the notification. If the predicate
 * rejects the message, nothing is logged or shown. Channel settings and the enabled flag come from
 * the reporter's NotificationManagerCompat, but the notification is posted through the platform
 * NotificationManager passed in as service.
 */
package io.wondrous.sns.push.notification

import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.util.Predicate
import io.wondrous.sns.push.router.SnsPushMessage
import io.wondrous.sns.push.router.messageName
import io.wondrous.sns.push.tracking.SnsPushReceivedEvent
import io.wondrous.sns.util.extensions.letBoth

/**
 * Kotlin delegation sends decorate calls straight to the injected decorator; this class adds only
 * present.
 */
class SnsNotificationPresenter(
    val service: NotificationManager,
    val decorator: SnsNotificationDecorator,
    val predicate: Predicate<SnsPushMessage>,
    val displayedReporter: SnsNotificationReceivedReporter
) :
    SnsNotificationCallback, SnsNotificationDecorator by decorator {

    override fun present(message: SnsPushMessage, builder: NotificationCompat.Builder) {
        // A rejected message returns before the builder is built, so no event is logged and
        // nothing is posted.
        if (!predicate.test(message)) {
            return
        }
        // The notification is built once, so the same object supplies the channel id and is later
        // posted.
        val notification = builder.build()

        // Channels exist only from Android O; on older versions the status is null, so every
        // channel field in the event is null.
        val notificationChannelStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = notification.channelId
            val channel = displayedReporter.service.getNotificationChannel(channelId)
            // A channel the manager does not know still records its id, with a sentinel importance
            // below IMPORTANCE_NONE, so it is reported as not displayed.
            if (channel == null) {
                NotificationChannelStatus(
                    channelId = notification.channelId,
                    // marks a channel that the notification manager does not know
                    importance = -2000
                )
            } else {
                NotificationChannelStatus(
                    channelId = channel.id,
                    importance = channel.importance,
                    hasUserSetImportance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        channel.hasUserSetImportance()
                    } else {
                        false
                    },
                    canBypassDnd = channel.canBypassDnd(),
                    canShowBadge = channel.canShowBadge(),
                    hasUserSetSound = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        channel.hasUserSetSound()
                    } else {
                        false
                    }
                )
            }
        } else {
            null
        }

        // The lambda uses logger without a null check, so letBoth must supply both values as
        // non-null; the posting below runs whether or not this block runs.
        letBoth(displayedReporter.logger, message.payload["tmg:type"]) { logger, source ->
            logger.logEvent(
                SnsPushReceivedEvent(
                    pushType = source,
                    pushName = message.messageName(),
                    displayed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Displayed needs notifications enabled for the app and an importance
                        // above IMPORTANCE_NONE (0): IMPORTANCE_DEFAULT (3) counts, but the -2000
                        // sentinel does not.
                        val importance = notificationChannelStatus?.importance ?: SnsNotificationReceivedReporter.defaultValue
                        displayedReporter.service.areNotificationsEnabled() && importance > NotificationManager.IMPORTANCE_NONE
                    } else {
                        // Before O there are no channels, so the app-wide switch alone decides.
                        displayedReporter.service.areNotificationsEnabled()
                    },
                    notificationsEnabled = displayedReporter.service.areNotificationsEnabled(),
                    channelId = notificationChannelStatus?.channelId,
                    importance = notificationChannelStatus?.importance,
                    hasUserSetImportance = notificationChannelStatus?.hasUserSetImportance,
                    canBypassDnd = notificationChannelStatus?.canBypassDnd,
                    canShowBadge = notificationChannelStatus?.canShowBadge,
                    hasUserSetSound = notificationChannelStatus?.hasUserSetSound
                )
            )
        }

        // The notification's hashCode serves as the id, so each post normally gets a new id
        // instead of replacing an earlier notification.
        service.notify(notification.hashCode(), notification)
    }
}
