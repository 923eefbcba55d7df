/*
 * Exposes one billing client through a read-only property.
 */
package sns.payments.google.billing

interface SnsGoogleBilling {
    val client: SnsGoogleBillingClient
}
