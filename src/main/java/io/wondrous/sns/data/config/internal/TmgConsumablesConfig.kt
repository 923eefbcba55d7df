/*
 * Maps the ConsumablesConfig interface onto experiment values held in a ConfigContainer, which
 * defaults to an empty container. The companion declares each experiment once with its key and
 * fallback, and each instance resolves them against its own config. Some answers are read from
 * config on every call. Others are captured into private fields when the instance is built, so
 * seeing later config for those needs a new instance.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.ConsumablesConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant.OFF

class TmgConsumablesConfig(private val config: ConfigContainer = EmptyConfigContainer()): ConsumablesConfig {

    override fun isConsumablesEnabled() = streamerActiveItemFeedbackEnabled.isOn(config)

    override fun getConsumableIds(): List<String?> {
        return liveTabsOrder.getValue(config)
    }

    /**
     * Matching is exact and case-sensitive on three category strings; null or any other value,
     * such as "Items", yields an empty list rather than an error.
     */
    override fun getConsumablesByCategory(category: String?): List<String?> {
        return when (category) {
            "testing" -> testingCategoryTabs.getValue(config)
            "items" -> itemsCategoryTabs.getValue(config)
            "badges" -> badgesCategoryTabs.getValue(config)
            else -> emptyList()
        }
    }

    override fun getConsumablesTitle(): String? {
        return assetsBaseUrl
    }

    override fun getConsumableCooldownSeconds(): Int {
        return viewerActiveItemFeedbackAnimationCount.getValue(config)
    }

    override fun isConsumableConfirmEnabled(): Boolean {
        return viewerActiveItemFeedbackEnabled.isOn(config)
    }

    override fun isConsumableStoreVisible() = xpProgressBarOn

    override fun isConsumableGiftingEnabled() = spProgressBarOn

    override fun isConsumableAutoUseEnabled() = spBoostMessageOn

    override fun isConsumableRefillEnabled() = timedBoostAnimationOn

    override fun getConsumableMaxCount() = maxAmountMultiUse

    /**
     * IntegerExperiment.create takes the default first and the key second, the reverse of the
     * Boolean, String and StringList create calls here, so check argument order when adding one.
     */
    companion object {
        val viewerActiveItemFeedbackEnabled = BooleanExperiment.create("consumables.viewerActiveItemFeedbackEnabled", OFF)
        val streamerActiveItemFeedbackEnabled = BooleanExperiment.create("consumables.streamerActiveItemFeedbackEnabled", OFF)
        val viewerActiveItemFeedbackAnimationCount = IntegerExperiment.create(6,"consumables.viewerActiveItemFeedbackAnimationCount")
        val liveTabsOrder = StringListExperiment.create("consumables.tabs.order.live", listOf("items"))
        val itemsCategoryTabs = StringListExperiment.create("consumables.tabs.categories.items",listOf("items"))
        val testingCategoryTabs = StringListExperiment.create("consumables.tabs.categories.testing", listOf("testing"))
        val badgesCategoryTabs = StringListExperiment.create("consumables.tabs.categories.badges", listOf("badges"))

        val assetsBaseUrlExperiment = StringExperiment.create("consumables.assetsBaseUrl", null)
        val spProgressBarEnabled = BooleanExperiment.create("consumables.spProgressBarEnabled", OFF)
        val xpProgressBarEnabled = BooleanExperiment.create("consumables.xpProgressBarEnabled", OFF)
        val timedBoostActivatedAnimationEnabled = BooleanExperiment.create("consumables.timedBoostActivatedAnimationEnabled", OFF)
        val spBoostActivatedMessageEnabled = BooleanExperiment.create("consumables.spBoostActivatedMessageEnabled", OFF)
        val maxAmountMultiUseExperiment = IntegerExperiment.create(0,"consumables.maxAmountMultiUse")
    }

    /**
     * These initializers run in declaration order during construction, after config is assigned
     * from the constructor, so each captured value stays fixed for the life of the instance.
     */
    private val xpProgressBarOn = xpProgressBarEnabled.isOn(config)
    private val spProgressBarOn = spProgressBarEnabled.isOn(config)
    private val spBoostMessageOn = spBoostActivatedMessageEnabled.isOn(config)
    private val timedBoostAnimationOn = timedBoostActivatedAnimationEnabled.isOn(config)
    private val assetsBaseUrl = assetsBaseUrlExperiment.getValue(config)
    /**
     * The lambda yielding 10 is handed to getValueWithDefault alongside the experiment's own
     * default of 0; which of the two a missing value resolves to is decided inside that method.
     */
    private val maxAmountMultiUse = maxAmountMultiUseExperiment.getValueWithDefault(config) { 10 }
}
