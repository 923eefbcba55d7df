package io.wondrous.sns.push.router

import android.content.Context
import androidx.core.app.NotificationCompat
import time.Clock2

class SnsPushNotificationBuilderFactoryImpl(private val context: Context, private val clock: Clock2) : SnsPushNotificationBuilderFactory {

    override fun createBuilder(message: SnsPushMessage, destination: SnsPushDestination?): NotificationCompat.Builder {
        // Every notification uses the fixed channel id "sns".
        val builder = NotificationCompat.Builder(context, "sns")
        builder
                .setAutoCancel(true)
                .setWhen(clock.currentTimeMillis())


        // A null destination or a null intent leaves no content intent set.
        builder.setContentIntent(destination?.createDestinationIntent(context, message))

        return builder
    }

}
