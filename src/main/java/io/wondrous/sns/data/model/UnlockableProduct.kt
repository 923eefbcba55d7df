/*
 * Describes a lockable product: its SKU, URLs, tags, optional hint, sort weight, state and a
 * mutable download path.
 */
package io.wondrous.sns.data.model

interface UnlockableProduct : Product {
    val productSku: String
    val productUrl: String
    val lockedProductImageUrl: String
    val tags: Set<String>
    val requiresHint: UnlockableHint?
    val sortWeight: Int
    val state: UnlockableProductState
    val isUnlocked: Boolean
    var pathToDownloadedSource: String?
}
