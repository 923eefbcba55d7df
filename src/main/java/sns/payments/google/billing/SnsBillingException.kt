/*
 * A closed set of billing failures. Each is a runtime exception that carries a message and the
 * purchase parameters involved, which may be null. As data classes, two failures of the same
 * subtype are equal when their message and params match.
 */
package sns.payments.google.billing

/**
 * Because the class is sealed, a when over its five subtypes can be exhaustive without an else
 * branch.
 */
sealed class SnsBillingException : RuntimeException() {
    abstract val params: SnsStartPurchaseParams?

    data class ItemAlreadyOwned(
        override val message: String,
        override val params: SnsStartPurchaseParams?
    ) : SnsBillingException()

    data class ItemUnavailable(
        override val message: String,
        override val params: SnsStartPurchaseParams?
    ) : SnsBillingException()

    data class UserCancelled(
        override val message: String,
        override val params: SnsStartPurchaseParams?
    ) : SnsBillingException()

    data class Error(
        override val message: String,
        override val params: SnsStartPurchaseParams?
    ) : SnsBillingException()

    data class Unknown(
        override val message: String,
        override val params: SnsStartPurchaseParams?
    ) : SnsBillingException()
}
