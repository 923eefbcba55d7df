/*
 * Builds and posts the streamer's ongoing notification. createNotificationBuilder makes sure the
 * live channel exists and returns a builder for the caller to finish. trackNotification posts the
 * built notification under BroadcastService's notification id.
 */
package io.wondrous.sns.broadcast

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.meetme.broadcast.BroadcastService
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.push.live.SnsLivePushChannelAdapter

/**
 * The streamer's ongoing broadcast notification, on the live channel.
 */
object BroadcastNotifications {

    fun createNotificationBuilder(
        context: Context,
        appSpecifics: SnsAppSpecifics,
        title: String,
        message: String
    ): NotificationCompat.Builder {
        // Channels exist only from Android O, and older versions ignore the channel id given to
        // the builder. Creating a channel that already exists only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(
                    SnsLivePushChannelAdapter.ID,
                    context.getString(R.string.sns_push_live_channel),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        // When getBadgeIcon returns 0, which is no valid resource id, sns_ic_pause is used as the
        // small icon. setOngoing keeps the user from swiping the notification away.
        return NotificationCompat.Builder(context, SnsLivePushChannelAdapter.ID)
            .setSmallIcon(appSpecifics.getBadgeIcon().takeIf { it != 0 } ?: R.drawable.sns_ic_pause)
            .setContentTitle(title)
            .setContentText(message)
            .setOngoing(true)
    }

    /**
     * Shows [notification] under the streaming service's notification id, the one that it runs in
     * the foreground with.
     */
    fun trackNotification(context: Context, notification: Notification) {
        // When the app's notifications are turned off, nothing is posted and no error is raised.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // Lint's permission check is silenced here; the enabled check above is the only
            // condition before notify.
            @Suppress("MissingPermission")
            NotificationManagerCompat.from(context).notify(BroadcastService.notificationId, notification)
        }
    }
}
