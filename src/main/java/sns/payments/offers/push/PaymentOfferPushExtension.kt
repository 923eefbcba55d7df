/*
 * Exposes one destination adapter and one push handler, both given to the constructor, through the
 * two push extension interfaces.
 */
package sns.payments.offers.push

import io.wondrous.sns.push.SnsPushHandler
import io.wondrous.sns.push.extension.SnsPushDestinationExtension
import io.wondrous.sns.push.extension.SnsPushHandlerExtension
import io.wondrous.sns.push.router.SnsPushDestinationAdapter

/**
 * Part of the adapter/registration into the Push system.
 */
internal class PaymentOfferPushExtension(
        private val destinationAdapter: SnsPushDestinationAdapter,
        private val handler: SnsPushHandler
) : SnsPushHandlerExtension, SnsPushDestinationExtension {
    /**
     * Both getters return the constructor's instances on every call; nothing is created here.
     */
    override fun getDestinationAdapter() = destinationAdapter
    override fun getHandler() = handler
}
