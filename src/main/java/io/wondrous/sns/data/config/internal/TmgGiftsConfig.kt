/*
 * Implements GiftsConfig by mapping each property to an experiment from the companion and reading
 * it from the container on every access. Tab-order lists and per-category gift lists each fall
 * back to a single entry, such as popular or premium-subscription, when the container gives no
 * value. getGiftsForCategory turns a category name into the matching list. Some properties share
 * one experiment, so they always return equal lists.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.GiftsConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment

internal class TmgGiftsConfig(
        private val config: ConfigContainer = EmptyConfigContainer()
) : GiftsConfig {
    /**
     * The companion experiments are created once and shared across instances; only the container
     * differs between them.
     */
    companion object {
        private val tabsOrderBattles = StringListExperiment.create("gifts.tabs.order.battles", listOf("popular"))
        private val tabsOrderChat = StringListExperiment.create("gifts.tabs.order.chat", listOf("popular"))
        private val tabsOrderLive = StringListExperiment.create("gifts.tabs.order.live", listOf("popular"))
        private val tabsOrderVideoCalling = StringListExperiment.create("gifts.tabs.order.videoCalling", listOf("popular"))
        private val tabsOrderGuest = StringListExperiment.create("gifts.tabs.order.guest", listOf("popular"))
        private val categoriesPopular = StringListExperiment.create("gifts.tabs.categories.popular", listOf("popular"))
        private val categoriesExclusive = StringListExperiment.create("gifts.tabs.categories.exclusive", listOf("levels"))
        private val categoriesPremium = StringListExperiment.create("gifts.tabs.categories.premium", listOf("premium-subscription"))
        private val categoriesGlobal = StringListExperiment.create("gifts.tabs.categories.global", listOf("global"))
        private val categoriesMystery = StringListExperiment.create("gifts.tabs.categories.mystery", listOf("mystery"))
        private val categoriesContest = StringListExperiment.create("gifts.tabs.categories.contest", listOf("contest"))
        private val categoriesSpecial = StringListExperiment.create("gifts.tabs.categories.special", listOf("special"))
        private val categoriesTesting = StringListExperiment.create("gifts.tabs.categories.testing", listOf("testing"))
        /**
         * Created with a null fallback, which is why defaultCategory is nullable.
         */
        private val inventoryKeyToReloadGifts = StringExperiment.create("gifts.inventoryKeyToReloadGifts", null)
        private val showUnlockedFirst = BooleanExperiment.createOff("gifts.showUnlockedFirst")
        private val tabsCycledScrollEnabled = BooleanExperiment.createOff("gifts.tabs.cycledScroll.enabled")
    }

    override val isGiftingEnabled: Boolean
        get() = showUnlockedFirst.isOn(config)

    override val isGiftsTabEnabled: Boolean
        get() = tabsCycledScrollEnabled.isOn(config)

    override val defaultCategory: String?
        get() = inventoryKeyToReloadGifts.getValue(config)

    override val popularGifts: List<String>
        get() = tabsOrderChat.getValue(config)

    override val featuredGifts: List<String>
        get() = tabsOrderLive.getValue(config)

    override val newGifts: List<String>
        get() = tabsOrderBattles.getValue(config)

    override val hiddenGifts: List<String>
        get() = tabsOrderVideoCalling.getValue(config)

    override val giftNames: List<String>
        get() = tabsOrderGuest.getValue(config)

    /**
     * Matching is exact and case-sensitive: premium returns the premium list, falling back to
     * premium-subscription, while Premium, null or any unlisted name returns an empty list rather
     * than the popular one.
     */
    override fun getGiftsForCategory(category: String?): List<String> {
        return when (category) {
            "exclusive" -> categoriesExclusive.getValue(config)
            "premium" -> categoriesPremium.getValue(config)
            "global" -> categoriesGlobal.getValue(config)
            "mystery" -> categoriesMystery.getValue(config)
            "contest" -> categoriesContest.getValue(config)
            "special" -> categoriesSpecial.getValue(config)
            "testing" -> categoriesTesting.getValue(config)
            "popular" -> categoriesPopular.getValue(config)
            else -> emptyList()
        }
    }

    /**
     * Reads the same gifts.tabs.order.live experiment as featuredGifts, so both properties always
     * yield equal lists for one container.
     */
    override val liveGiftTabs: List<String>
        get() = tabsOrderLive.getValue(config)

    /**
     * Backed by the gifts.tabs.order.battles experiment, the same one newGifts reads, so the
     * allowlist and newGifts stay identical.
     */
    override fun battlesGiftNameAllowlist(): List<String> = tabsOrderBattles.getValue(config)
}
