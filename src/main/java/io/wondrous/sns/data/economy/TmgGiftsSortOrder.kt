/*
 * Pairs each gift sort order with its sort key; DEFAULT carries none.
 */
package io.wondrous.sns.data.economy

enum class TmgGiftsSortOrder(val value: String?) {
    PURCHASE_PRICE("purchase.price"),
    DEFAULT(null)
}
