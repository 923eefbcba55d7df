/*
 * Adapts an API LiveGift into a VideoGiftProduct, deriving its values in property initializers
 * from the gift, its optional details, the image size, number format and year class. Without
 * details, most derived values fall back to null, false, zero, an empty string or the thumbnail
 * imageUrl. A year class of 2014 or more selects hi-fi Lottie assets for the description, the
 * layout flag and each option animation. Most overrides return a stored field, with null strings
 * turned into empty ones.
 */
package io.wondrous.sns.data.economy

import android.graphics.Color
import io.wondrous.sns.api.tmg.economy.model.GiftDetails
import io.wondrous.sns.api.tmg.economy.model.LiveGift
import io.wondrous.sns.api.tmg.economy.model.OptionFlags
import io.wondrous.sns.data.model.ProductConfirmation
import io.wondrous.sns.data.model.ProductVerbiage
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsProductPromotion
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.customizable.CustomizableInfo
import io.wondrous.sns.data.model.customizable.CustomizableTextInfo
import io.wondrous.sns.data.model.gifts.GiftAnimation
import io.wondrous.sns.data.model.gifts.GiftOption
import io.wondrous.sns.data.model.gifts.GiftOptions
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.model.gifts.SendLimitation
import io.wondrous.sns.api.tmg.economy.media.ImageSize
import java.text.NumberFormat

class TmgGift(mGift: LiveGift,
                      mGiftImageSize: ImageSize,
                      mNumberFormat: NumberFormat,
                      mYearClass: Int,
                      promotion: SnsProductPromotion,
                      source: GiftSource,
                      verbiage: ProductVerbiage,
                      private val expirationTime: Long? = null,
                      private val sendLimitation: SendLimitation = SendLimitation.Unlimited)
    : VideoGiftProduct {

    private val gift: LiveGift = mGift
    private val details: GiftDetails? = gift.details
    private val yearClass: Int = mYearClass
    private val imageUrl: String? = details?.getThumbnail(mGiftImageSize)
    /**
     * Prefers the gift pill image and falls back to the thumbnail; both are null without details,
     * so getImageUrl then returns an empty string.
     */
    private val fallbackImageUrl: String? = details?.getGiftPill(mGiftImageSize) ?: details?.getThumbnail(mGiftImageSize)
    private val productId: String = mGift.productId
    private val purchasePrice = CurrencyAmount(mGift.purchase.currency, mGift.purchase.price)
    private val exchangeAmount = CurrencyAmount(mGift.exchange.currency, mGift.exchange.price)
    private val priceText: String = mNumberFormat.format(mGift.purchase.price.toDouble())
    private val name: String = mGift.name
    /**
     * With details, yearClass 2015 and a non-empty hi-fi Lottie this takes the hi-fi value; with
     * an empty hi-fi value or with yearClass 2013 it takes the regular Lottie animation.
     * getIconUrl returns it.
     */
    private val description: String? = if (details == null) null else if (mYearClass >= 2014) if (!details.getHiFiLottie().isNullOrEmpty()) details.getHiFiLottie() else details.getLottieAnimation() else details.getLottieAnimation()
    private val tagList: ArrayList<String>? = if (details == null || !details.hasLottieAnimations()) null else details.getLottieAnimations()
    /**
     * True only for premium details that also have a non-empty description or tag list; isLocked
     * returns this flag.
     */
    private val needsFallbackText: Boolean = (details != null &&
            details.isPremium() &&
            (!description.isNullOrEmpty() || !tagList.isNullOrEmpty()))
    private val secondaryText: String? = details?.getAudio()
    private val promotion: SnsProductPromotion = promotion
    internal val purchasable: Boolean = mGift.purchasable
    internal val freeOffer: Boolean = mGift.freeOffer
    private val categoryTags: MutableList<String>? = mGift.categoryTags
    /**
     * Without details this is TIER_NONE's tier; with details but no locked meta or no vipTier it
     * is 0. getSortOrder returns it.
     */
    private val badgeTier: Int = if (details == null) SnsBadgeTier.TIER_NONE.tier else details.mLockedMeta?.vipTier ?: 0

    private val visible = details?.visible ?: false
    /**
     * Null details yield null, so the elvis falls back to imageUrl; details without locked meta
     * yield an empty string, which is kept as is, and a locked thumbnail is resolved at the gift's
     * image size.
     */
    private val lockedDescription = when {
        details != null -> when(val lockedMeta = details.mLockedMeta) {
            null -> ""
            else -> details.mediaUrlResolver.resolve(lockedMeta.thumbnail, mGiftImageSize)
        }
        else -> null
    } ?: imageUrl
    private val lockedLabel: String? = details?.mLockedMeta?.name
    /**
     * Uses the same test as the hi-fi branch of description, so isSpecial is true exactly when
     * that branch is taken.
     */
    private val newLayout: Boolean = details != null && mYearClass >= 2014 && !details.getHiFiLottie().isNullOrEmpty()
    /**
     * Each option entry keeps its key and becomes a GiftOption whose animations record whether
     * yearClass is at least 2014; the HashMap is presized to the entry count. Stays null without
     * details or options, and getOptions then returns an empty GiftOptions.
     */
    private val giftOptions = details?.giftOptions?.let {
        GiftOptions(it.map { it.key to GiftOption(it.value.getName(), it.value.getThumbnail(mGiftImageSize),
            it.value.getWeight(), it.value.getExchangePrice(),
            it.value.getAnimations().map {
                GiftAnimation(it.getAnimation(), it.getHiFiAnimation(),
                    it.getAudio(), yearClass >= 2014)
            })}.toMap(HashMap<String, GiftOption>(it.size)))
    }

    private val source: GiftSource = source
    private val requiredCategories: Set<String> = mGift.requiresAny
    /**
     * Falling back to the default instance means animated and optionFlagsIndex always get a value,
     * even without details.
     */
    private val optionFlags = details?.optionFlags ?: OptionFlags.defaultInstance
    private val animated: Boolean = optionFlags.showGiftConfirmation
    private val optionFlagsIndex: Int = optionFlags.giftRevealAnimationIndex
    private val confirmation = details?.confirmation?.let {
        ProductConfirmation(it.title?.name, it.text?.name, it.buttonText?.name)
    }
    /**
     * A background color string that Color.parseColor rejects is caught and becomes 0, as does a
     * missing one; getPriority returns the result.
     */
    private val color = details?.backgroundColor?.let {
        try { Color.parseColor(it) } catch (e: Exception) { 0 }
    } ?: 0
    private val verbiage: ProductVerbiage = verbiage
    private val customizableInfo = details?.customizableInfo?.textInfo?.maxLength?.let { CustomizableInfo(CustomizableTextInfo(it)) }
    /**
     * Both this flag and customizableInfo hinge on maxLength being present, so isGiftable is true
     * exactly when getCustomizableInfo is non-null.
     */
    private val customizable = details?.customizableInfo?.textInfo?.maxLength != null
    /**
     * Calls isEligibleFor during construction; this works only because gift is initialized above,
     * since initializers run in declaration order.
     */
    private val onboarding = isEligibleFor("onboarding")

    override fun getCategories() = categoryTags

    override fun getSendLimitation(): SendLimitation = sendLimitation

    override fun getPriority(): Int = color

    override val upsellText: String? = null

    override fun isComboEligible(): Boolean = freeOffer

    override fun getDescription(): String? = lockedDescription

    override fun getPromotion(): SnsProductPromotion = promotion

    override fun getConfirmation(): ProductConfirmation? = confirmation

    /**
     * Reads the gift's tags directly; null tags or a missing tag give false.
     */
    override fun isEligibleFor(categoryTag: String): Boolean {
        return gift.categoryTags?.contains(categoryTag) ?: false
    }

    override val exchangeValue: CurrencyAmount = exchangeAmount

    override fun isGiftable(): Boolean = customizable

    override fun getPrice(): Int = optionFlagsIndex

    override val humanReadableCost: String = priceText

    override fun isLimited(): Boolean = onboarding

    override fun getCustomizableInfo(): CustomizableInfo? = customizableInfo

    override fun isLocked(): Boolean = needsFallbackText

    override val id: String = productId

    override fun getName(): String = name

    override fun getSource(): GiftSource = source

    override fun getLabels(): MutableList<String>? = categoryTags

    override fun getDurationSeconds(): Long? = expirationTime

    override fun isVisible(): Boolean = visible

    override fun getImageUrl(): String = fallbackImageUrl.orEmpty()

    override fun getSortOrder(): Int = badgeTier

    override fun getVerbiage(): ProductVerbiage = verbiage

    override val purchaseValue: CurrencyAmount = purchasePrice

    override fun getSku(): String = lockedLabel.orEmpty()

    override fun getOptions(): GiftOptions = giftOptions ?: GiftOptions()

    override val productImageUrl: String? = imageUrl

    override fun isSendable(): Boolean = animated

    override fun isSpecial(): Boolean = newLayout

    override fun isNew(): Boolean = purchasable

    override fun getAutoSend(): Boolean? = details?.shouldDismissGiftMenu

    override fun getIconUrl(): String = description.orEmpty()

    override fun getCountries(): Set<String> = requiredCategories

    override fun getThumbnailUrl(): String = secondaryText.orEmpty()
}
