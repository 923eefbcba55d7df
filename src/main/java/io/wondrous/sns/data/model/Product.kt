package io.wondrous.sns.data.model

import io.wondrous.sns.data.economy.CurrencyAmount

/**
 * Implementations must return non-null cost text and non-null purchase and exchange amounts.
 */
interface Product {
    val id: String

    fun getUpsellText(): String?

    fun getHumanReadableCost(): String

    fun getPurchaseValue(): CurrencyAmount

    fun getExchangeValue(): CurrencyAmount

    fun getProductImageUrl(): String?
}
