package io.wondrous.sns.ui.adapters

import io.wondrous.sns.data.model.Product

/**
 * Callback receiving the product the user tapped, typed as the adapter's product type.
 */
interface OnProductClickListener<T: Product> {
    fun onProductClick(product: T)
}
