/*
 * Resolves the notification channel for live-broadcast pushes. It returns the fixed ID whenever
 * tmg:destination is "tmg:live:broadcast", and null otherwise. On Android O and later it also
 * registers the channel first, using the localised name and default importance, through a
 * NotificationManager that is fetched lazily.
 */
package io.wondrous.sns.push.live

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import de.renmezo.calrivex.R
import io.wondrous.sns.push.notification.SnsNotificationChannelIdAdapter
import io.wondrous.sns.push.router.SnsPushMessage

class SnsLivePushChannelAdapter(private val context: Context) : SnsNotificationChannelIdAdapter {

    override fun resolveChannelId(message: SnsPushMessage): String? =
        if (message.payload["tmg:destination"] == "tmg:live:broadcast") {
            // Notification channels exist only from API 26. Below that the ID is still returned,
            // but no channel is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(ID,
                    context.getString(R.string.sns_push_live_channel),
                    NotificationManager.IMPORTANCE_DEFAULT)
                // This runs on every matching push. Re-creating a channel with the same ID does
                // not duplicate it.
                notificationManager.createNotificationChannel(channel)
            }
            ID
        } else null

    /**
     * The manager is looked up only when the first channel needs creating.
     */
    private val notificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    companion object {
        internal const val ID = "io.wondrous.sns.broadcast"
    }
}
