/*
 * Internal contract with one method, proceed, which takes no input and returns nothing.
 */
package io.wondrous.sns.payments

internal interface PurchaseFlow {

    fun proceed()
}
