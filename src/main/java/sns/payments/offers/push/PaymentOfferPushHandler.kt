/*
 * Handles pushes whose message name is "tmg_new_offer": decorates the notification builder, sets
 * its text from the payload's "alert" field, on API 26 and above moves it onto its own
 * notification channel, then presents it. Returns true for that message and false for any other,
 * leaving unmatched pushes untouched.
 */
package sns.payments.offers.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import de.renmezo.calrivex.R
import io.wondrous.sns.push.SnsPushHandler
import io.wondrous.sns.push.SnsPushHandlerArgs
import io.wondrous.sns.push.notification.SnsNotificationCallback
import io.wondrous.sns.push.router.messageName

internal class PaymentOfferPushHandler(
        private val context: Context
) : SnsPushHandler {

    private companion object {
        private const val CATEGORY = "sns.payments.offers"
    }

    override val priority: Int get() = 0

    override fun handle(
            args: SnsPushHandlerArgs,
            presenter: SnsNotificationCallback
    ): Boolean {
        val message = args.payload

        // The exact name check is the only gate; any other name skips every step below.
        if (message.messageName() == "tmg_new_offer") {
            val deviceVersion = Build.VERSION.SDK_INT
            val builder = args.builder
            // Decorated first: the decorator sets the library's default channel, which the offers
            // channel below replaces.
            presenter.decorate(message, builder)
                    .setContentText(message.payload["alert"])

            // NotificationChannel exists only from API 26 (O); on older devices the builder keeps
            // the channel setup from decorate.
            if (deviceVersion >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.sns_payment_offer_push_channel_name)

                // Calling createNotificationChannel again with an existing id creates no
                // duplicate, so running this on every push keeps a single "sns.payments.offers"
                // channel.
                val channel = NotificationChannel(CATEGORY, name, NotificationManager.IMPORTANCE_DEFAULT)
                (context.getSystemService(NotificationManager::class.java) as NotificationManager)
                        .createNotificationChannel(channel)
                // CATEGORY is both the created channel's id and the builder's, so the two must
                // stay equal.
                builder.setChannelId(CATEGORY)
            }

            presenter.present(message, builder)
            return true
        }
        // Returning false reports the push as not handled.
        return false
    }
}
