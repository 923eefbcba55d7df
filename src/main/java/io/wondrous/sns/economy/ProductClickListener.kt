/*
 * Forwards every product click from the adapter straight to the fragment's abstract
 * purchaseProduct, adding no filtering or state.
 */
package io.wondrous.sns.economy

import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.ui.adapters.OnProductClickListener

class ProductClickListener(private val fragment: RechargeLegacyFragmentAbs) :
    OnProductClickListener<PaymentProduct> {
    override fun onProductClick(product: PaymentProduct) {
        fragment.purchaseProduct(product)
    }
}
