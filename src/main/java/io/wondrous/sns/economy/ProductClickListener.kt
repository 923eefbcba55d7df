package io.wondrous.sns.economy

import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.ui.adapters.OnProductClickListener

class ProductClickListener(private val fragment: RechargeLegacyFragmentAbs) :
    OnProductClickListener {
    override fun onProductClick(product: Product) {
        // Throws ClassCastException for any product that is not a PaymentProduct.
        fragment.purchaseProduct((product as PaymentProduct))
    }
}
