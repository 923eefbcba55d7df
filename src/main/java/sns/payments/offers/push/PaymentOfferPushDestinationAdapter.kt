/*
 * Maps a push destination name to a destination: only "tmg:offers" yields a
 * PaymentOfferPushDestination, and every other name yields null.
 */
package sns.payments.offers.push

import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushDestinationAdapter

internal class PaymentOfferPushDestinationAdapter : SnsPushDestinationAdapter {

    companion object {
        private const val DESTINATION_NAME = "tmg:offers"
    }

    /**
     * Each matching call builds a new destination instance.
     */
    override fun createDestination(destinationName: String): SnsPushDestination? = when (destinationName) {
        DESTINATION_NAME -> PaymentOfferPushDestination()
        else -> null
    }
}
