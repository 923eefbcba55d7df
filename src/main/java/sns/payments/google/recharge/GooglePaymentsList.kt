/*
 * Declares an empty abstract holder with a nested Factory and Module.
 */
package sns.payments.google.recharge

abstract class GooglePaymentsList {

    interface Factory

    object Module
}
