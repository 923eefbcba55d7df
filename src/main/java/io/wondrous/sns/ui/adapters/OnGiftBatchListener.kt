package io.wondrous.sns.ui.adapters

import io.wondrous.sns.data.model.Product
import io.wondrous.sns.economy.LockableVideoGiftProduct

/**
 * Callbacks for when a batch of a lockable video gift product is added or removed.
 */
interface OnGiftBatchListener<T : Product> {
    fun onGiftBatchAdded(product: LockableVideoGiftProduct)
    fun onGiftBatchRemoved(product: LockableVideoGiftProduct)
}
