package io.wondrous.sns.data.config

interface GiftsConfig {
    val giftNames: List<String>

    /**
     * The category is nullable, so implementations must also answer for a null category.
     */
    fun getGiftsForCategory(category: String?): List<String>

    val isGiftingEnabled: Boolean

    val isGiftsTabEnabled: Boolean

    val defaultCategory: String?

    val popularGifts: List<String>?

    val featuredGifts: List<String>?

    val newGifts: List<String>?

    val hiddenGifts: List<String>?

    /** The tabs of the live gift menu, in order. */
    val liveGiftTabs: List<String>

    /** The tabs of the battles gift menu, in order. */
    fun battlesGiftNameAllowlist(): List<String>
}
