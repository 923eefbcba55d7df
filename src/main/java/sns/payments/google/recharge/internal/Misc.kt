package sns.payments.google.recharge.internal

/**
 * Tag passed to the Rx logging operators in the recharge use cases.
 */
internal const val LOGGING_IDENTIFIER = "sns-recharge"

/**
 * The recharge screen has nothing to sell without products: an empty list fails the load.
 */
internal fun <T> List<T>.requireNotEmpty(): List<T> =
    ifEmpty { throw NoSuchElementException("No recharge products") }
