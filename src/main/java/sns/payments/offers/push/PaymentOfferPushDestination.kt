/*
 * Builds the PendingIntent that launches PaymentOfferPushActivity from a payment-offer push.
 */
package sns.payments.offers.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushMessage
import sns.android.app.PendingIntents

internal class PaymentOfferPushDestination : SnsPushDestination {

    override fun createDestinationIntent(context: Context, message: SnsPushMessage): PendingIntent {
        val intent = Intent(context, PaymentOfferPushActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The message's hashCode is the request code, so messages with different hashes get
        // distinct PendingIntents instead of sharing one.
        return PendingIntents.getActivity(context, message.hashCode(), intent)
    }
}
