package sns.payments.google.recharge.internal

/**
 * Tag passed to the Rx logging operators in the recharge use cases.
 */
internal const val LOGGING_IDENTIFIER = "sns-recharge"
