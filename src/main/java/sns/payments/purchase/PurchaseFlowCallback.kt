package sns.payments.purchase

import io.reactivex.t
import io.wondrous.sns.data.model.PaymentProduct

/**
 * The purchase fragment exposes this to the recharge screen, which observes each stream against
 * its view lifecycle.
 */
interface PurchaseFlowCallback {

    fun observeBalance(): t<CharSequence>

    fun observeDismissals(): t<Unit>

    fun observeState(): t<PurchaseState>

    fun selectProduct(product: PaymentProduct)

    fun getCurrencyName(): CharSequence
}
