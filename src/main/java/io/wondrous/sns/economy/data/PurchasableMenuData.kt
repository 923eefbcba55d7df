/*
 * Bundles one menu tab with its catalog state and a list of products typed to a chosen Product
 * subtype.
 */
package io.wondrous.sns.economy.data

import io.wondrous.sns.data.model.Product
import io.wondrous.sns.economy.PurchasableMenuTab

data class PurchasableMenuData<T: Product>(
    val tab: PurchasableMenuTab,
    val productCatalogState: ProductCatalogState,
    val products: List<T>
)
