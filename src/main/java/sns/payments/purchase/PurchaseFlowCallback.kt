/*
 * Contract the purchase-flow child fragment offers its host: streams of balance, dismissals and
 * state, plus product selection, cancellation and the currency name.
 */
package sns.payments.purchase

import io.reactivex.Observable
import io.wondrous.sns.data.model.PaymentProduct

interface PurchaseFlowCallback {

    fun observeBalance(): Observable<CharSequence>

    fun observeDismissals(): Observable<Unit>

    fun observeState(): Observable<PurchaseState>

    fun selectProduct(product: PaymentProduct)

    fun cancel()

    fun getCurrencyName(): CharSequence
}
