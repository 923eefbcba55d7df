package io.wondrous.sns.data

import io.wondrous.sns.api.tmg.economy.media.ImageSize
import io.wondrous.sns.api.tmg.payments.model.TmgProduct
import io.wondrous.sns.api.tmg.payments.model.TmgPromotionPlacement
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentOffer
import io.wondrous.sns.data.model.payments.PaymentOfferPlacement
import io.wondrous.sns.data.model.payments.PaymentOfferRechargeMenu
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.model.payments.TooltipInfo
import java.text.NumberFormat
import java.util.Currency

/**
 * Any other PaymentType throws IllegalArgumentException.
 */
fun PaymentType.toTypeKey(): String {
    return when (this) {
        PaymentType.CREDIT_CARD -> "credit-card"
        PaymentType.IAP -> "iap"
        PaymentType.GOOGLE -> "google"
        PaymentType.PAYPAL -> "paypal"
        else -> throw IllegalArgumentException("Unable to handle type $this")
    }
}

/**
 * A slash is added after host only if missing: host "h" or "h/", segment "s" and path "p.png" both
 * give "h/s/p.png".
 */
fun String.buildImageUrl(host: String, imageSize: ImageSize): String {
    return StringBuilder(if (host.endsWith("/")) host else "$host/")
        .append(imageSize.sizeSegment())
        .append('/')
        .append(this)
        .toString()
}

fun TmgPromotionPlacement.toOfferPlacement(
    host: String,
    imageSize: ImageSize,
    baseCurrencyAmount: CurrencyAmount
): PaymentOfferPlacement? {
    // The whole placement is dropped as null when title or ctaText is missing, and the amount
    // takes the base price's currency.
    return PaymentOfferPlacement(
        iconUrl = iconPath?.buildImageUrl(host, imageSize),
        avatarUrl = avatarPath?.buildImageUrl(host, imageSize),
        title = title ?: return null,
        ctaText = ctaText ?: return null,
        currencyAmount = amount?.let { CurrencyAmount(baseCurrencyAmount.currency, it.toLong()) },
        inStreamIconUrl = inStreamIconPath?.buildImageUrl(host, imageSize)
    )
}

fun TmgProduct.toPaymentProduct(config: EconomyConfig, imageSize: ImageSize): PaymentProduct {
    val host = config.imagesBaseUrl
    // Currency.getInstance throws for a code it does not know, failing the whole product
    // conversion.
    val currency = Currency.getInstance(price.currency)
    val baseCurrencyAmount = CurrencyAmount(basePrice.currency, basePrice.amount)

    return PaymentProduct(
        id = id,

        upsellText = details?.upsellText,
        price = currency.let {
            // Formats with the default locale's conventions but the product's currency, so 4.99 in
            // USD under a US locale gives "$4.99".
            NumberFormat.getCurrencyInstance().apply {
                this.currency = it
            }.run { format(price.amount) }
        },

        imageUrl = host?.let { details?.imagePath?.buildImageUrl(it, imageSize) },
        currencyAmount = CurrencyAmount(price.currency, price.amount),
        baseCurrencyAmount = baseCurrencyAmount,

        currency = currency,

        isActive = isActive,
        isDefault = details?.isDefault ?: false,

        discountText = details?.discountText,
        products = products,
        requiresMatching = tags,
        category,
        isFeatured,

        purchasableDate = purchasableDate,
        googleSku = details?.googleSku,

        paymentOffer = details?.promotion?.let { promotion ->
            val offersConfig = config.paymentsConfig.offersConfig
            // Missing promotion timings fall back to the PaymentOffer defaults and are shared by
            // both tooltips and the offer.
            val timeoutMs = promotion.timeoutMs ?: PaymentOffer.DEFAULT_TIMEOUT_MS
            val cooldownMs = promotion.cooldownMs ?: PaymentOffer.DEFAULT_COOLDOWN_MS
            PaymentOffer(
                promotion.placements?.rechargeMenu?.run { PaymentOfferRechargeMenu() },

                host?.let {
                    promotion.placements?.upsellBanner?.toOfferPlacement(it, imageSize, baseCurrencyAmount)
                },

                host?.let {
                    promotion.placements?.inStreamBanner?.toOfferPlacement(it, imageSize, baseCurrencyAmount)
                },

                promotion.placements?.upsellTooltip?.text?.let {
                    TooltipInfo(
                        it,
                        timeoutMs = timeoutMs,
                        cooldownMs = cooldownMs,
                        minimumExpiryTimeLeftMs = offersConfig.minimumExpiryTimeLeftMs
                    )
                },

                promotion.placements?.inStreamTooltip?.let { info ->
                    info.text?.let {
                        TooltipInfo(
                            it,
                            timeoutMs = timeoutMs,
                            cooldownMs = cooldownMs,
                            minimumExpiryTimeLeftMs = offersConfig.minimumExpiryTimeLeftMs
                        )
                    }
                },

                timeoutMs,
                cooldownMs,
                offersConfig.dismissInStreamTimeoutMs
            )
        }
    )
}
