/*
 * Pairs one purchasable menu tab with its list of category strings.
 */
package io.wondrous.sns.economy.data

import io.wondrous.sns.economy.PurchasableMenuTab

class TabCategories(
    val tab: PurchasableMenuTab,
    val categories: List<String>
)
