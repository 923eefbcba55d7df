/*
 * Keeps a failing billing result; its debug message becomes the exception message.
 */
package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingResult

internal class BillingResultException(val billingResult: BillingResult) : RuntimeException(billingResult.debugMessage)
