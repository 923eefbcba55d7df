/*
 * Immutable failed purchase state carrying an optional message, built by Failed.Builder.
 */
package sns.payments.purchase

internal data class FailedData(override val message: CharSequence?) : PurchaseState.Failed()
