package sns.payments.google.billing

/**
 * How a subscription pricing phase repeats.
 */
enum class SnsRecurrenceMode {
    INFINITE_RECURRING,
    FINITE_RECURRING,
    NON_RECURRING
}
