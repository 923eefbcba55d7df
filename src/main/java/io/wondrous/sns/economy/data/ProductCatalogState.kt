/*
 * Enumerates whether a product catalog has content or is empty, with two separate empty cases.
 */
package io.wondrous.sns.economy.data

enum class ProductCatalogState {
    EMPTY_GENERIC,
    EMPTY_SPECIFIC,
    CONTENT
}
