/*
 * Exposes one reward placement's settings as properties that re-read the container on each access,
 * so values follow the container rather than being fixed at construction. Keys are relative to the
 * placement's own container. The three duration fields are stored in seconds and returned in
 * milliseconds. Numeric defaults are zero and list defaults are empty.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.RewardPlacementConfigV2
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.FloatExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import java.util.concurrent.TimeUnit

data class TmgRewardPlacementConfig(
    private val config: ConfigContainer
): RewardPlacementConfigV2 {

    /**
     * Returns the chanceToShow float, which is 0 when the key is absent.
     */
    override val multiplier: Float
        get() = chanceToShow.getValue(config)

    override val tags : List<String>
        get() = menuOffers.getValue(config)

    override val maxCount: Int
        get() = iconOfferAmount.getValue(config)

    override val placements: List<String>
        get() = iconPaths.getValue(config)

    /**
     * The Int is widened to Long before conversion. For example, 45 seconds becomes 45,000 ms, and
     * an absent key gives 0.
     */
    override val expiryMs: Long
        get() = TimeUnit.SECONDS.toMillis(softDismissTooltipAfterSeconds.getValue(config).toLong())

    override val durationMs: Long
        get() = TimeUnit.SECONDS.toMillis(hardDismissTooltipAfterSeconds.getValue(config).toLong())

    override val isEnabled: Boolean
        get() = enabled.isOn(config)

    override val isIconEnabled: Boolean
        get() = iconEnabled.isOn(config)

    override val giftId: String?
        get() = giftIdName.getValue(config)

    /**
     * Unlike expiryMs and durationMs, the name carries no unit, but the value is milliseconds
     * converted from cooldownSeconds.
     */
    override val cooldown: Long
        get() = TimeUnit.SECONDS.toMillis(cooldownSeconds.getValue(config).toLong())

    companion object {

        // Default variant for every boolean key in this companion.
        val variant = BooleanVariant.OFF

        val chanceToShow = FloatExperiment.create(0f, "chanceToShow")

        val menuOffers = StringListExperiment.create("menu.offers", emptyList())

        val iconPaths = StringListExperiment.create("iconPaths", emptyList())

        val iconOfferAmount = IntegerExperiment.create(0,"iconOfferAmount")

        val showCountDownTimer = BooleanExperiment.create("showCountdown", variant)

        val softDismissTooltipAfterSeconds = IntegerExperiment.create(0, "softDismissTooltipAfterSeconds")

        val hardDismissTooltipAfterSeconds = IntegerExperiment.create(0, "hardDismissTooltipAfterSeconds")

        val enabled = BooleanExperiment.create("enabled", variant)

        val iconEnabled = BooleanExperiment.create("iconEnabled", variant)

        val giftIdName = StringExperiment.createDefault("giftId")

        val cooldownSeconds = IntegerExperiment.create(0, "cooldownSeconds")

        val rejoinChannelTimerSeconds = IntegerExperiment.create(0, "rejoinChannelTimerSeconds")
    }
}
