/*
 * Callback for a long press on a lockable video gift product.
 */
package io.wondrous.sns.ui.adapters

import io.wondrous.sns.data.model.Product
import io.wondrous.sns.economy.LockableVideoGiftProduct

interface OnProductLongClickListener<T : Product> {
    fun onProductLongClick(product: LockableVideoGiftProduct)
}
