/*
 * Holds one pricing phase, keeping the price both as display text and as a Long micros amount.
 */
package sns.payments.google.billing

data class SnsPricingPhase(
    val priceFormatted: String,
    val priceInMicros: Long,
    val priceCurrencyCode: String,
    val billingCycleCount: Int,
    val billingPeriod: String,
    val recurrenceMode: SnsRecurrenceMode
)
