/*
 * Declares a marker annotation, kept at runtime, that SnsGoogleBilling4 carries.
 */
package sns.payments.google.billing4.internal

@Retention(AnnotationRetention.RUNTIME)
internal annotation class GoogleBillingScope
