/*
 * Creates auto-cancelling notification builders on the "sns" channel, timestamped by the injected
 * clock, whose content intent comes from the destination.
 */
package io.wondrous.sns.push.router

import android.content.Context
import androidx.core.app.NotificationCompat
import com.meetme.util.time.SnsClock

class SnsPushNotificationBuilderFactoryImpl(private val context: Context, private val clock: SnsClock) : SnsPushNotificationBuilderFactory {

    override fun createBuilder(message: SnsPushMessage, destination: SnsPushDestination?): NotificationCompat.Builder {
        val builder = NotificationCompat.Builder(context, "sns")
        builder
                .setAutoCancel(true)
                .setWhen(clock.now())


        // A null destination, or one that yields no intent, leaves the content intent null.
        builder.setContentIntent(destination?.createDestinationIntent(context, message))

        return builder
    }

}
