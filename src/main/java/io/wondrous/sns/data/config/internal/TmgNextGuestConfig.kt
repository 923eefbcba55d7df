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
 * Every property except joinTooltipConfig re-reads the container on each access, so those values
 * follow later config changes.
 */
class TmgNextGuestConfig(
    val config: ConfigContainer = EmptyConfigContainer()
) : NextGuestConfig {

    override val isEnabled: Boolean
        get() = queueCountViewerEnabled.isOn(config)

    override val isFeatured: Boolean
        get() = showInGuestMenu.isOn(config)

    override val isNextGuestEnabled: Boolean
        get() = nextGuestEnabled.isOn(config)

    override val isJoinEnabled: Boolean
        get() = newUserStreamerEnabled.isOn(config)

    override val tags: List<String>
        get() = streamerButtons.getValue(config)

    /**
     * A new NextGuestHostSettings is built on every read. defaultRepeats has a null default, so
     * when that key is absent the API value of NextGuestAllowRepeats.ALL is used instead.
     */
    override val hostSettings: NextGuestHostSettings
        get() = NextGuestHostSettings(
            isRoundTimeEnabled = roundTimeEnabled.isOn(config),
            defaultRoundTimeInSec = defaultRoundTimeInSec.getValue(config),
            isAllowRepeatsEnabled = allowRepeatsEnabled.isOn(config),
            defaultRepeats = defaultRepeats.getValue(config) ?: NextGuestAllowRepeats.ALL.apiValue
        )

    override val isMuteEnabled: Boolean
        get() = animatedCountdownTimerEnabled.isOn(config)

    // Read once when the config is created
    override val joinTooltipConfig: JoinTooltipConfig = JoinTooltipConfig(
        joinTooltipEnabled.isOn(config),
        joinTooltipIntervalInMin.getValue(config)
    )

    /**
     * Skip line needs both the next-guest flag and the streamer icon tooltip flag, so turning off
     * either one disables it.
     */
    override val isSkipLineEnabled: Boolean
        get() = nextGuestEnabled.isOn(config) && streamerIconTooltipEnabled.isOn(config)

    override val isStreamerAgeEnabled: Boolean
        get() = liveDecorationsFeedEnabled.isOn(config)

    override val maxGuests: Int
        get() = loadingTimeout.getValue(config)

    override val isFaceObscureEnabled: Boolean
        get() = joinButtonEnabled.isOn(config)

    /**
     * Rebuilt from six separate keys on every read. The numeric fields default to 0 when their
     * keys are absent.
     */
    override val faceObscureConfig: NextGuestFaceObscureConfig
        get() = NextGuestFaceObscureConfig(
            isEnabled = obscureEnabled.isOn(config),
            isEnabledForJuniorViewerLevel = obscureEnabledForJuniorViewerLevel.isOn(config),
            initialFramesCountThreshold = obscureInitialFramesCountThreshold.getValue(config),
            numberOfAllowedFramesWithoutFace = obscureNumberOfAllowedFramesWithoutFace.getValue(config),
            minimumFacePercentageInFrame = obscureMinimumFacePercentageInFrame.getValue(config),
            blurRadius = obscureBlurRadius.getValue(config)
        )

    companion object {

        // Shared default for the boolean experiments below. Only joinButtonEnabled overrides it
        // with ON.
        private val variant = BooleanVariant.OFF

        val nextGuestEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.enabled",
            variant = variant
        )
        private val newUserStreamerEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.newUserExperience.streamerEnabled",
            variant = variant
        )
        val streamerButtons = StringListExperiment.create(
            experiment = "live.nextGuest.streamerButtons",
            defaultValue = NextDateDefaults.NEXT_GUEST_STREAMER_BUTTONS_DEFAULT_SORT
        )
        private val roundTimeEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.hostSettings.roundTime.enabled",
            variant = variant
        )
        // Defaults to 90 seconds when the key is absent.
        private val defaultRoundTimeInSec = IntegerExperiment.create(
            90,
            "live.nextGuest.hostSettings.roundTime.defaultRoundTimeInSec"
        )
        private val allowRepeatsEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.hostSettings.allowRepeats.enabled",
            variant = variant
        )
        // Null default, so hostSettings can tell a missing value apart and substitute ALL.
        private val defaultRepeats = StringExperiment.create(
            "live.nextGuest.hostSettings.allowRepeats.defaultRepeats",
            null
        )
        private val joinTooltipEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.joinTooltip.enabled",
            variant = variant
        )
        // Defaults to 60. It is read only once, when joinTooltipConfig is built.
        private val joinTooltipIntervalInMin = IntegerExperiment.create(
            defaultValue = 60,
            experiment = "live.nextGuest.joinTooltip.intervalInMin"
        )
        private val streamerIconTooltipEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.streamerIcon.tooltipEnabled",
            variant = variant
        )
        private val animatedCountdownTimerEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.animatedCountdownTimer.enabled",
            variant = variant
        )
        private val loadingTimeout = IntegerExperiment.create(
            defaultValue = 20,
            experiment = "live.nextGuest.loadingTimeout"
        )
        private val obscureEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.obscure.enabled",
            variant = variant
        )
        private val obscureEnabledForJuniorViewerLevel = BooleanExperiment.create(
            experiment = "live.nextGuest.obscure.enabledForJuniorViewerLevel",
            variant = variant
        )
        private val obscureInitialFramesCountThreshold = IntegerExperiment.create(
            defaultValue = 0,
            experiment = "live.nextGuest.obscure.initialFramesCountThreshold"
        )
        private val obscureNumberOfAllowedFramesWithoutFace = IntegerExperiment.create(
            defaultValue = 0,
            experiment = "live.nextGuest.obscure.numberOfAllowedFramesWithoutFace"
        )
        private val obscureMinimumFacePercentageInFrame = FloatExperiment.create(
            defaultValue = 0f,
            experiment = "live.nextGuest.obscure.minimumFacePercentageInFrame"
        )
        private val obscureBlurRadius = IntegerExperiment.create(
            defaultValue = 0,
            experiment = "live.nextGuest.obscure.blurRadius"
        )

        val queueCountViewerEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.queueCount.viewerEnabled",
            variant = variant
        )

        val liveDecorationsFeedEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.liveDecorations.feedEnabled",
            variant = variant
        )

        val liveDecorationsMarqueeEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.liveDecorations.marqueeEnabled",
            variant = variant
        )

        val showInGuestMenu = BooleanExperiment.create(
            experiment = "live.nextGuest.showInGuestMenu",
            variant = variant
        )

        // The only flag here that defaults to ON, so isFaceObscureEnabled is true unless the
        // config turns it off.
        private val joinButtonEnabled = BooleanExperiment.create(
            experiment = "live.nextGuest.joinButton.enabled",
            variant = BooleanVariant.ON
        )
    }
}
