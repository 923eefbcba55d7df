/*
 * Describes one purchasable product with its prices, currency, display text and availability
 * flags, implementing Product. Equality, hashing and the string form are written out by hand and
 * cover all seventeen constructor properties. Any property added to the constructor must be added
 * to all three, so that equal products keep hashing alike and print in full.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.model.payments.PaymentOffer
import java.util.Currency
import java.util.Locale

/**
 * Only id, upsellText, purchaseValue, exchangeValue, active and purchasable must be given;
 * currency defaults to the currency of the default locale at construction time, so two otherwise
 * equal products built under different locales compare unequal.
 */
class PaymentProduct(
    override val id: String,
    override val upsellText: String?,
    override val humanReadableCost: String = "",
    override val productImageUrl: String? = null,
    override val purchaseValue: CurrencyAmount,
    override val exchangeValue: CurrencyAmount,
    val currency: Currency = Currency.getInstance(Locale.getDefault()),
    val active: Boolean,
    val isDefaultSelected: Boolean = false,
    val discountText: String? = null,
    val categories: List<String>? = null,
    val requiresAny: Set<String>? = null,
    val productSku: String? = null,
    val purchasable: Boolean,
    val purchasableUntilMs: Long? = null,
    val storeSku: String? = null,
    val offer: PaymentOffer? = null
) : Product {

    /**
     * Checks identity first, then rejects any other type, then compares properties one by one and
     * stops at the first difference; nullable fields compare equal when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentProduct) return false

        if (id != other.id) return false
        if (upsellText != other.upsellText) return false
        if (humanReadableCost != other.humanReadableCost) return false
        if (productImageUrl != other.productImageUrl) return false
        if (purchaseValue != other.purchaseValue) return false
        if (exchangeValue != other.exchangeValue) return false
        if (currency != other.currency) return false
        if (active != other.active) return false
        if (isDefaultSelected != other.isDefaultSelected) return false
        if (discountText != other.discountText) return false
        if (categories != other.categories) return false
        if (requiresAny != other.requiresAny) return false
        if (productSku != other.productSku) return false
        if (purchasable != other.purchasable) return false
        if (purchasableUntilMs != other.purchasableUntilMs) return false
        if (storeSku != other.storeSku) return false
        if (offer != other.offer) return false

        return true
    }

    /**
     * Starts from id's hash and folds in each field as result = 31 * result + h, where null fields
     * give 0 and booleans give 1 for true and 0 for false; for example, with id hash 5 and
     * upsellText null, the second step gives 155.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (upsellText?.hashCode() ?: 0)
        result = 31 * result + humanReadableCost.hashCode()
        result = 31 * result + (productImageUrl?.hashCode() ?: 0)
        result = 31 * result + purchaseValue.hashCode()
        result = 31 * result + exchangeValue.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + (if (isDefaultSelected) 1 else 0)
        result = 31 * result + (discountText?.hashCode() ?: 0)
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + (requiresAny?.hashCode() ?: 0)
        result = 31 * result + (productSku?.hashCode() ?: 0)
        result = 31 * result + (if (purchasable) 1 else 0)
        result = 31 * result + (purchasableUntilMs?.hashCode() ?: 0)
        result = 31 * result + (storeSku?.hashCode() ?: 0)
        result = 31 * result + (offer?.hashCode() ?: 0)

        return result
    }

    /**
     * Lists every field in constructor order, with null fields printed as the text null.
     */
    override fun toString(): String {
        return "PaymentProduct(" +
                "id=$id, " +
                "upsellText=$upsellText, " +
                "humanReadableCost=$humanReadableCost, " +
                "productImageUrl=$productImageUrl, " +
                "purchaseValue=$purchaseValue, " +
                "exchangeValue=$exchangeValue, " +
                "currency=$currency, " +
                "active=$active, " +
                "isDefaultSelected=$isDefaultSelected, " +
                "discountText=$discountText, " +
                "categories=$categories, " +
                "requiresAny=$requiresAny, " +
                "productSku=$productSku, " +
                "purchasable=$purchasable, " +
                "purchasableUntilMs=$purchasableUntilMs, " +
                "storeSku=$storeSku, " +
                "offer=$offer" +
                ")"
    }
}
