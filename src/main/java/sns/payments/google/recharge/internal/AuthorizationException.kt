/*
 * Throwable that pairs an underlying error with the order id it concerns.
 */
package sns.payments.google.recharge.internal

data class AuthorizationException(
    val error: Throwable,
    val tmgOrderId: String
) : Throwable()
