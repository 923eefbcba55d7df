/*
 * Maps next-guest feature queries onto remote experiment keys under "live.nextGuest", reading each
 * value from the supplied ConfigContainer. The companion holds one experiment descriptor per key
 * with its fallback, and each override asks a descriptor for its value against this instance's
 * container. Every getter re-reads the container on each call, except the join tooltip, whose two
 * values are captured once during construction. With the default EmptyConfigContainer, every
 * answer comes from the descriptors' own defaults.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.JoinTooltipConfig
import io.wondrous.sns.data.config.NextDateDefaults
import io.wondrous.sns.data.config.NextGuestConfig
import io.wondrous.sns.data.config.NextGuestFaceObscureConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.FloatExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import io.wondrous.sns.data.model.nextguest.NextGuestAllowRepeats
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings

/**
 * The container is the only per-instance state. The companion descriptors are shared by all
 * instances, so two instances differ only in the values their containers supply.
 */
class TmgNextGuestConfig(
    val config: ConfigContainer = EmptyConfigContainer()
) : NextGuestConfig {

    override fun isEnabled(): Boolean =
        queueCountViewerEnabled.isOn(config)

    override fun isFeatured(): Boolean =
        showInGuestMenu.isOn(config)

    override fun isNextGuestEnabled(): Boolean =
        nextGuestEnabled.isOn(config)

    override fun isJoinEnabled(): Boolean =
        newUserStreamerEnabled.isOn(config)

    override fun getTags(): List<String> =
        streamerButtons.getValue(config)

    /**
     * Builds a fresh settings object on each call from four keys. The round time falls back to 90
     * seconds. defaultRepeats has a null default, so when that key is absent the Elvis operator
     * substitutes NextGuestAllowRepeats.ALL's apiValue.
     */
    override fun getHostSettings(): NextGuestHostSettings =
        NextGuestHostSettings(
            roundTimeEnabled = roundTimeEnabled.isOn(config),
            roundTimeInSec = defaultRoundTimeInSec.getValue(config),
            allowRepeatsEnabled = allowRepeatsEnabled.isOn(config),
            allowRepeats = defaultRepeats.getValue(config) ?: NextGuestAllowRepeats.ALL.apiValue
        )

    override fun isMuteEnabled(): Boolean =
        animatedCountdownTimerEnabled.isOn(config)

    // Read once when the config is created
    override fun getJoinTooltipConfig() = joinTooltipConfig

    /**
     * Property initialisers run in declaration order after the constructor has set config, so
     * reading config here works. Because this value is stored rather than computed, later changes
     * inside the container never reach it, unlike the getters above. The interval falls back to 60
     * when the key is absent.
     */
    private val joinTooltipConfig: JoinTooltipConfig = JoinTooltipConfig(
        joinTooltipEnabled.isOn(config),
        joinTooltipIntervalInMin.getValue(config)
    )

    /**
     * This is true only when both the nextGuest.enabled and streamerIcon.tooltipEnabled flags are
     * on, so it can never be on while isNextGuestEnabled is off.
     */
    override fun isSkipLineEnabled(): Boolean =
        nextGuestEnabled.isOn(config) && streamerIconTooltipEnabled.isOn(config)

    override fun isStreamerAgeEnabled(): Boolean =
        liveDecorationsFeedEnabled.isOn(config)

    override fun getMaxGuests(): Int =
        loadingTimeout.getValue(config)

    override fun isFaceObscureEnabled(): Boolean =
        joinButtonEnabled.isOn(config)

    /**
     * Assembles six obscure.* values into a new object on each call. Both flags default to OFF and
     * every numeric threshold defaults to zero, so an empty container yields a disabled config
     * whose thresholds are all 0.
     */
    override fun getFaceObscureConfig(): NextGuestFaceObscureConfig =
        NextGuestFaceObscureConfig(
            enabled = obscureEnabled.isOn(config),
            enabledForJuniorViewerLevel = obscureEnabledForJuniorViewerLevel.isOn(config),
            initialFramesCountThreshold = obscureInitialFramesCountThreshold.getValue(config),
            numberOfAllowedFramesWithoutFace = obscureNumberOfAllowedFramesWithoutFace.getValue(config),
            minimumFacePercentageInFrame = obscureMinimumFacePercentageInFrame.getValue(config),
            blurRadius = obscureBlurRadius.getValue(config)
        )

    companion object {

        // Shared default variant for every boolean key below except joinButton.enabled, which
        // defaults to ON.
        private val variant = BooleanVariant.OFF

        // Read by both isNextGuestEnabled and isSkipLineEnabled, so changing this key affects both
        // answers.
        val nextGuestEnabled = BooleanExperiment.create(
            name = "live.nextGuest.enabled",
            defaultVariant = variant
        )
        private val newUserStreamerEnabled = BooleanExperiment.create(
            name = "live.nextGuest.newUserExperience.streamerEnabled",
            defaultVariant = variant
        )
        // When the key is absent, the tag list falls back to the NextDateDefaults streamer-button
        // sort order.
        val streamerButtons = StringListExperiment.create(
            name = "live.nextGuest.streamerButtons",
            defaultValue = NextDateDefaults.NEXT_GUEST_STREAMER_BUTTONS_DEFAULT_SORT
        )
        private val roundTimeEnabled = BooleanExperiment.create(
            name = "live.nextGuest.hostSettings.roundTime.enabled",
            defaultVariant = variant
        )
        // The positional arguments put the default value first and the key second, matching the
        // named value/name order used by the other integer keys.
        private val defaultRoundTimeInSec = IntegerExperiment.create(
            90,
            "live.nextGuest.hostSettings.roundTime.defaultRoundTimeInSec"
        )
        private val allowRepeatsEnabled = BooleanExperiment.create(
            name = "live.nextGuest.hostSettings.allowRepeats.enabled",
            defaultVariant = variant
        )
        // The null default lets getHostSettings detect an absent key and substitute ALL's apiValue
        // instead.
        private val defaultRepeats = StringExperiment.create(
            "live.nextGuest.hostSettings.allowRepeats.defaultRepeats",
            null
        )
        private val joinTooltipEnabled = BooleanExperiment.create(
            name = "live.nextGuest.joinTooltip.enabled",
            defaultVariant = variant
        )
        // The default of 60 applies when the key is missing. This value is read only into the
        // tooltip snapshot taken at construction.
        private val joinTooltipIntervalInMin = IntegerExperiment.create(
            value = 60,
            name = "live.nextGuest.joinTooltip.intervalInMin"
        )
        private val streamerIconTooltipEnabled = BooleanExperiment.create(
            name = "live.nextGuest.streamerIcon.tooltipEnabled",
            defaultVariant = variant
        )
        private val animatedCountdownTimerEnabled = BooleanExperiment.create(
            name = "live.nextGuest.animatedCountdownTimer.enabled",
            defaultVariant = variant
        )
        private val loadingTimeout = IntegerExperiment.create(
            value = 20,
            name = "live.nextGuest.loadingTimeout"
        )
        private val obscureEnabled = BooleanExperiment.create(
            name = "live.nextGuest.obscure.enabled",
            defaultVariant = variant
        )
        private val obscureEnabledForJuniorViewerLevel = BooleanExperiment.create(
            name = "live.nextGuest.obscure.enabledForJuniorViewerLevel",
            defaultVariant = variant
        )
        // These obscure thresholds all default to zero and are read only by getFaceObscureConfig.
        private val obscureInitialFramesCountThreshold = IntegerExperiment.create(
            value = 0,
            name = "live.nextGuest.obscure.initialFramesCountThreshold"
        )
        private val obscureNumberOfAllowedFramesWithoutFace = IntegerExperiment.create(
            value = 0,
            name = "live.nextGuest.obscure.numberOfAllowedFramesWithoutFace"
        )
        private val obscureMinimumFacePercentageInFrame = FloatExperiment.create(
            value = 0f,
            name = "live.nextGuest.obscure.minimumFacePercentageInFrame"
        )
        private val obscureBlurRadius = IntegerExperiment.create(
            value = 0,
            name = "live.nextGuest.obscure.blurRadius"
        )

        val queueCountViewerEnabled = BooleanExperiment.create(
            name = "live.nextGuest.queueCount.viewerEnabled",
            defaultVariant = variant
        )

        val liveDecorationsFeedEnabled = BooleanExperiment.create(
            name = "live.nextGuest.liveDecorations.feedEnabled",
            defaultVariant = variant
        )

        val liveDecorationsMarqueeEnabled = BooleanExperiment.create(
            name = "live.nextGuest.liveDecorations.marqueeEnabled",
            defaultVariant = variant
        )

        val showInGuestMenu = BooleanExperiment.create(
            name = "live.nextGuest.showInGuestMenu",
            defaultVariant = variant
        )

        // This is the only boolean key in this companion whose default variant is ON.
        private val joinButtonEnabled = BooleanExperiment.create(
            name = "live.nextGuest.joinButton.enabled",
            defaultVariant = BooleanVariant.ON
        )
    }
}
