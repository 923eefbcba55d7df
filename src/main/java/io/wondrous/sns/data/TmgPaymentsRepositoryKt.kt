/*
 * Extension helpers that turn TMG payment API models into the app's payment models. They also map
 * payment types to the path keys the repository sends to the API. toPaymentProduct is the main
 * conversion; it builds image URLs with buildImageUrl and promotion placements with
 * toOfferPlacement. When the config has no image host, every image URL and both placements in the
 * offer are null.
 */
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
 * The returned key is the endpoint segment passed to every paymentsApi call. Any other PaymentType
 * value throws IllegalArgumentException.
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

fun String.buildImageUrl(host: String, imageSize: ImageSize): String {
    // A slash is added after the host only when it is missing. For example, receiver "a/b.png"
    // with host "h" gives "h/" + size segment + "/a/b.png".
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
    // The two `?: return null` expressions leave the function before anything is built. A
    // placement therefore exists only when it has both a title and a button, while the icon and
    // image are optional. The offer base amount reuses the product's exchange currency code.
    return PaymentOfferPlacement(
        iconUrl = icon?.buildImageUrl(host, imageSize),
        imageUrl = imagePath?.buildImageUrl(host, imageSize),
        titleText = title ?: return null,
        buttonText = button ?: return null,
        offerBaseAmount = offerBaseAmount?.let { CurrencyAmount(baseCurrencyAmount.currencyCode, it.toFloat()) },
        inStreamIconUrl = inStreamIconImage?.buildImageUrl(host, imageSize)
    )
}

fun TmgProduct.toPaymentProduct(config: EconomyConfig, imageSize: ImageSize): PaymentProduct {
    val host = config.imagesBaseUrl
    // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
    // code, and that fails the whole conversion.
    val currency = Currency.getInstance(purchase.currency)
    val baseCurrencyAmount = CurrencyAmount(exchange.currency, exchange.price)

    return PaymentProduct(
        id = productId,

        upsellText = details?.upsellText,
        humanReadableCost = currency.let {
            // The format follows the device's default locale for separators and symbol position,
            // but uses the product's currency. For example, USD 4.99 in a US locale reads "$4.99".
            NumberFormat.getCurrencyInstance().apply {
                this.currency = it
            }.run { format(purchase.price) }
        },

        productImageUrl = host?.let { details?.image?.buildImageUrl(it, imageSize) },
        purchaseValue = CurrencyAmount(purchase.currency, purchase.price),
        exchangeValue = baseCurrencyAmount,

        currency = currency,

        active = active,
        isDefaultSelected = details?.defaultSelected ?: false,

        discountText = details?.discountText,
        categories = categories,
        requiresAny = requiresAny,
        productSku = productSku,
        purchasable = purchasable,

        purchasableUntilMs = purchasableUntilMs,
        storeSku = details?.storeSkuText,

        offer = details?.promotion?.let { promotion ->
            val offersConfig = config.purchaseConfig.offersConfig
            // A missing warm-up or cooldown falls back to PaymentOffer's defaults. The same two
            // values go to both tooltips and to the offer itself.
            val timeoutMs = promotion.streamViewingWarmUpMs ?: PaymentOffer.defaultShowingDelayMs
            val cooldownMs = promotion.cooldownMs ?: PaymentOffer.defaultShowingCooldownMs
            // The mere presence of a rechargeMenu placement yields an empty
            // PaymentOfferRechargeMenu; nothing from it is read. Each tooltip is built only when
            // its placement has a message.
            PaymentOffer(
                promotion.placements?.rechargeMenu?.run { PaymentOfferRechargeMenu() },

                host?.let {
                    promotion.placements?.singleItemRechargeMenu?.toOfferPlacement(it, imageSize, baseCurrencyAmount)
                },

                host?.let {
                    promotion.placements?.modal?.toOfferPlacement(it, imageSize, baseCurrencyAmount)
                },

                promotion.placements?.inStreamTooltip?.message?.let {
                    TooltipInfo(
                        it,
                        showDelayMs = timeoutMs,
                        cooldownMs = cooldownMs,
                        autoDismissMs = offersConfig.tooltipAutoDismissMs
                    )
                },

                promotion.placements?.giftMenuTooltip?.let { info ->
                    info.message?.let {
                        TooltipInfo(
                            it,
                            showDelayMs = timeoutMs,
                            cooldownMs = cooldownMs,
                            autoDismissMs = offersConfig.tooltipAutoDismissMs
                        )
                    }
                },

                timeoutMs,
                cooldownMs,
                offersConfig.minimumExpiryTimeLeftMs
            )
        }
    )
}
