/*
 * Immutable success state carrying an optional message, built by Success.Builder.
 */
package sns.payments.purchase

internal data class SuccessData(override val message: CharSequence?) : PurchaseState.Success()
