/*
 * Declares an internal interface with no members.
 */
package sns.payments.offers.push

internal interface PaymentOfferPushModule
