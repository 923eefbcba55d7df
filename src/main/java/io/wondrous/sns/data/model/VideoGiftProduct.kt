/*
 * Declares the read-only view of a video gift. It covers identity, display assets, ordering
 * values, price, and eligibility and lock flags. It also covers duration, send limits, source and
 * optional texts.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.customizable.CustomizableInfo
import io.wondrous.sns.data.model.gifts.GiftOptions
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.model.gifts.SendLimitation

interface VideoGiftProduct : Product {

    fun getName(): String

    fun getIconUrl(): String

    fun getThumbnailUrl(): String

    fun getPriority(): Int

    fun getSku(): String

    fun getSortOrder(): Int

    fun getImageUrl(): String

    fun getDescription(): String?

    fun getOptions(): GiftOptions

    fun getLabels(): List<String>?

    fun getCategories(): List<String>?

    fun isNew(): Boolean

    fun isLocked(): Boolean

    fun isGiftable(): Boolean

    fun getPrice(): Int

    /**
     * Answers, for each send type, whether the gift may be sent that way.
     */
    fun isEligibleFor(sendType: String): Boolean

    fun getPromotion(): SnsProductPromotion

    fun getCustomizableInfo(): CustomizableInfo?

    fun getDurationSeconds(): Long?

    fun isComboEligible(): Boolean

    fun getSource(): GiftSource

    fun isLimited(): Boolean

    /**
     * Non-null, so an object is returned whether or not isLimited is true.
     */
    fun getSendLimitation(): SendLimitation

    fun getCountries(): Set<String>?

    fun getAutoSend(): Boolean?

    fun isSpecial(): Boolean

    /**
     * Verbiage and confirmation are nullable, so callers must handle a product without them.
     */
    fun getVerbiage(): ProductVerbiage?

    fun getConfirmation(): ProductConfirmation?

    fun isVisible(): Boolean

    fun isSendable(): Boolean

    companion object
}
