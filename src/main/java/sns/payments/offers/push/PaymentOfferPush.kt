/*
 * Declares an empty object carrying the @SnsInternal annotation.
 */
package sns.payments.offers.push

import sns.experimental.SnsInternal

@SnsInternal
object PaymentOfferPush
