package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.BlindDateConfig
import io.wondrous.sns.data.model.nextdate.SnsNextDateFiltersConfig
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.DateNightCoffeeReward
import io.wondrous.sns.data.config.DateNightConfig
import io.wondrous.sns.data.config.DateNightExtensionNote
import io.wondrous.sns.data.config.DateNightFaceVerification
import io.wondrous.sns.data.config.DateNightPrivateChatLimitation
import io.wondrous.sns.data.config.DateNightPromotionDialog
import io.wondrous.sns.data.config.DateNightTabAnimation
import io.wondrous.sns.data.config.DateNightUrsafe
import io.wondrous.sns.data.config.FaceObscureConfig
import io.wondrous.sns.data.config.NextDateConfig
import io.wondrous.sns.data.config.NextDateDefaults
import io.wondrous.sns.data.config.NextDateLiveFeedConfig
import io.wondrous.sns.data.config.NextDateMarqueeConfig
import io.wondrous.sns.data.config.SkipLineConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.FloatExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import java.util.concurrent.TimeUnit

/**
 * Nothing is read at construction. Every getter queries config when it is called, so one instance
 * can be kept for the life of the container.
 */
class TmgNextDateConfig(
    private val config: ConfigContainer = EmptyConfigContainer()
) : NextDateConfig {

    companion object {

        /**
         * Every boolean experiment declared with this shares one default, so changing it flips the
         * default of all of them at once. joinButtonEnabled is the only flag here that passes its
         * own default, ON.
         */
        private val variant = BooleanVariant.OFF

        /**
         * The key string is what config is queried by. Editing it reads a different remote value,
         * and a key with no value falls back to the default.
         */
        val nextDateEnabled = BooleanExperiment.create("live.nextDate.enabled", variant)
        val animatedCountdownTimerEnabled = BooleanExperiment.create("live.nextDate.animatedCountdownTimerEnabled", variant)
        val gameButtonVisible = BooleanExperiment.create("live.nextDate.gameButtonVisible", variant)
        val streamerButtons = StringListExperiment.create("live.nextDate.streamerButtons", NextDateDefaults.NEXT_DATE_STREAMER_BUTTONS_DEFAULT_SORT)
        val queueCountForViewerEnabled = BooleanExperiment.create("live.nextDate.queueCountForViewerEnabled", variant)
        val promptsEnabled = BooleanExperiment.create("live.nextDate.promptsEnabled", variant)
        val newUserExperienceEnabled = BooleanExperiment.create("live.nextDate.newUserExperienceEnabled", variant)
        val hotHeaderEnabled = BooleanExperiment.create("live.nextDate.hotHeaderEnabled", variant)
        val decorateHotSectionItem = BooleanExperiment.create("live.nextDate.decorateHotSectionItem", variant)
        val loveOmeterFireAnimations = StringListExperiment.create("live.nextDate.loveOmeterFireAnimations", emptyList())
        /**
         * IntegerExperiment and FloatExperiment take the default first and the key second, the
         * reverse of the boolean, string and string-list experiments. Swapping the order by habit
         * will not compile for literal defaults, but it is easy to misread.
         */
        val loadingSpinnerTimeoutDuration = IntegerExperiment.create(5, "live.nextDate.loadingSpinnerTimeoutDuration")
        val joinTooltipEnabled = BooleanExperiment.create("live.nextDate.joinTooltipEnabled", variant)
        /**
         * TimeUnit.DAYS.toMinutes(1) is 1440, which fits easily in an Int.
         */
        val joinTooltipIntervalInMinutes = IntegerExperiment.create(TimeUnit.DAYS.toMinutes(1).toInt(), "live.nextDate.joinTooltipIntervalInMinutes")
        val skipLineFeatureEnabled = BooleanExperiment.create("live.nextDate.skipLine.enabled", variant)
        val skipLineMinParticipantPosition = IntegerExperiment.create(4, "live.nextDate.skipLine.minParticipantPositionInQueue")
        val deleteDateEnabled = BooleanExperiment.create("live.nextDate.deleteDateEnabled", variant)
        val hostGenderEnabled = BooleanExperiment.create("live.nextDate.hostSettings.gender.enabled", variant)
        val chooseRoundTimeEnabled = BooleanExperiment.create("live.nextDate.chooseRoundTimeEnabled", variant)
        val unlimitedPlayEnabled = BooleanExperiment.create("live.nextDate.unlimitedPlayEnabled", variant)
        val unlimitedPlayForNextedEnabled = BooleanExperiment.create("live.nextDate.unlimitedPlayForNextedEnabled", variant)
        val roundTimeDefaultButtonIndex = IntegerExperiment.create(1, "live.nextDate.roundTimeDefaultButtonIndex")
        val blindDateEnabled = BooleanExperiment.create("live.nextDate.blindDate.enabled", variant)
        val blindDateRestartGameEnabled = BooleanExperiment.create("live.nextDate.blindDate.restartGameEnabled", variant)
        /**
         * The blind-date defaults are 10 unblurred seconds, a blur radius of 30 and a fade-out
         * time of 30. The units are whatever BlindDateConfig's consumers expect.
         */
        val notBlurredSecondsInRound = IntegerExperiment.create(10, "live.nextDate.blindDate.notBlurredSecondsInRound")
        val blindDateBlurRadius = IntegerExperiment.create(30, "live.nextDate.blindDate.blurRadius")
        val blindDateBlurFadeOutTime = IntegerExperiment.create(30, "live.nextDate.blindDate.blurFadeOutTime")
        val promptsTranslationsBaseUrl = StringExperiment.create(
            "live.nextDate.promptsTranslationsBaseUrl",
            "https://cdn.example/next-date/prompts/"
        )
        val promptsUpdateIntervalInMinutes = IntegerExperiment.create(TimeUnit.DAYS.toMinutes(1).toInt(), "live.nextDate.promptsUpdateIntervalInMinutes")
        val dateNightFeatureEnabled = BooleanExperiment.create("live.nextDate.dateNight.enabled", variant)
        val dateNightPaused = BooleanExperiment.create("live.nextDate.dateNight.paused", variant)
        val dateNightStatusCheckIntervalInMinutes = IntegerExperiment.create(30, "live.nextDate.dateNight.statusCheckIntervalInMinutes")
        val dateNightSafetyPracticesUrl = StringExperiment.create(
            "live.nextDate.dateNight.safetyPracticesUrl",
            "https://www.company.example/safety/"
        )
        val dateNightPromotionalDialogEnabled = BooleanExperiment.create("live.nextDate.dateNight.promotionalDialog.enabled", variant)
        val dateNightLiveTabAnimationEnabled = BooleanExperiment.create("live.nextDate.dateNight.liveTabAnimation.enabled", variant)
        val dateNightLiveTabAnimationRepeatCount = IntegerExperiment.create(5, "live.nextDate.dateNight.liveTabAnimation.repeatCount")
        val dateNightLiveTabAnimationShowDelay = IntegerExperiment.create(0, "live.nextDate.dateNight.liveTabAnimation.showDelay")
        val dateNightDateTabAnimationEnabled = BooleanExperiment.create("live.nextDate.dateNight.dateTabAnimation.enabled", variant)
        val dateNightDateTabAnimationRepeatCount = IntegerExperiment.create(3, "live.nextDate.dateNight.dateTabAnimation.repeatCount")
        val dateNightPrivateChatLimitationEnabled = BooleanExperiment.create("live.nextDate.dateNight.privateChatLimitation.enabled", variant)
        val dateNightPrivateChatRenewalPeriodInDays = IntegerExperiment.create(14, "live.nextDate.dateNight.privateChatLimitation.renewalPeriodInDays")
        val dateNightPrivateChatMaxDaysToShowExpDate = IntegerExperiment.create(4, "live.nextDate.dateNight.privateChatLimitation.maxDaysToShowExpDate")
        val dateNightMoreDetailsUrl = StringExperiment.create(
            "live.nextDate.dateNight.moreDetailsUrl", ""
        )
        val dateNightUrsafeEnabled = BooleanExperiment.create("live.nextDate.dateNight.ursafe.enabled", variant)
        val dateNightUrsafeUrl = StringExperiment.create("live.nextDate.dateNight.ursafe.url", "https://ursafe.com/")
        /**
         * The default here is null. getDateNightConfig turns it into a non-null card name with
         * orEmpty.
         */
        val dateNightCoffeeRewardCardName = StringExperiment.create("live.nextDate.dateNight.coffeeRewardCard.cardName", null)
        val dateNightCoffeeRewardPlacesToVisit = StringListExperiment.create("live.nextDate.dateNight.coffeeRewardCard.placesToVisit", emptyList())
        /**
         * With the defaults, face verification runs 10 repeats at 1000 ms intervals.
         */
        val dateNightFaceVerificationCheckIntervalInMillis = IntegerExperiment.create(1000, "live.nextDate.dateNight.faceVerification.checkIntervalInMillis")
        val dateNightFaceVerificationRepeatCount = IntegerExperiment.create(10, "live.nextDate.dateNight.faceVerification.repeatCount")
        val dateNightExtensionNoteEnabled = BooleanExperiment.create("live.nextDate.dateNight.extensionNote.enabled", variant)
        /**
         * The default here is null. It is handed to DateNightExtensionNote unchanged.
         */
        val dateNightExtensionNoteCopy = StringExperiment.create("live.nextDate.dateNight.extensionNote.copy", null)
        val dateNightDefaultDrinkQuantity = IntegerExperiment.create(1, "live.nextDate.dateNight.defaultDrinkQuantity")
        val dateNightDefaultEvent = StringExperiment.create("live.nextDate.dateNight.defaultEvent", null)
        val dateNightMessage = StringExperiment.create("live.nextDate.dateNight.message", "")
        val obscureEnabled = BooleanExperiment.create("live.nextDate.obscure.enabled", variant)
        val obscureEnabledForJuniorStreamerLevel = BooleanExperiment.create("live.nextDate.obscure.enabledForJuniorStreamerLevel", variant)
        val obscureEnabledForJuniorViewerLevel = BooleanExperiment.create("live.nextDate.obscure.enabledForJuniorViewerLevel", variant)
        /**
         * All face-obscure thresholds, the minimum face share and the blur radius default to zero.
         * Only values from config give them an effect.
         */
        val obscureInitialFramesCountThreshold = IntegerExperiment.create(0, "live.nextDate.obscure.initialFramesCountThreshold")
        val obscureAllowedFramesWithoutFace = IntegerExperiment.create(0, "live.nextDate.obscure.numberOfAllowedFramesWithoutFace")
        val obscureMinimumFacePercentage = FloatExperiment.create(0f, "live.nextDate.obscure.minimumFacePercentageInFrame")
        val obscureBlurRadius = IntegerExperiment.create(0, "live.nextDate.obscure.blurRadius")
        val marqueeActiveBroadcastsEnabled = BooleanExperiment.create("live.marqueeActiveNextDateBroadcasts.enabled", variant)
        /**
         * The marquee defaults are a size of 10, a minimum count of 3, an 8 km distance and a
         * display size of 110.
         */
        val marqueeActiveBroadcastsSize = IntegerExperiment.create(10, "live.marqueeActiveNextDateBroadcasts.size")
        val marqueeActiveBroadcastsMinCount = IntegerExperiment.create(3, "live.marqueeActiveNextDateBroadcasts.minCount")
        val marqueeMaximumDistanceKM = IntegerExperiment.create(8, "live.marqueeActiveNextDateBroadcasts.maximumDistanceKM")
        val marqueeDisplaySize = IntegerExperiment.create(110, "live.marqueeActiveNextDateBroadcasts.displaySize")
        val marqueeStreamerAgeEnabled = BooleanExperiment.create("live.marqueeActiveNextDateBroadcasts.streamerAgeEnabled", variant)
        val decorateMarqueeSectionItem = BooleanExperiment.create("live.nextDate.decorateMarqueeSectionItem", variant)
        val mergeNearMeToHot = BooleanExperiment.create("live.nextDate.mergeNearMeToHot", variant)
        val displayDistanceOnHotEnabled = BooleanExperiment.create("live.nextDate.displayDistanceOnHotEnabled", variant)
        val maxDistanceForHotKM = IntegerExperiment.create(50, "live.nextDate.maxDistanceForHotKM")
        /**
         * This is the only experiment here that defaults to ON.
         */
        val joinButtonEnabled = BooleanExperiment.create("live.nextDate.joinButton.enabled", BooleanVariant.ON)
    }

    /**
     * All five values are read from config on each call. A change in config shows up on the next
     * call without rebuilding this object.
     */
    override fun getBlindDateConfig() = BlindDateConfig(
        enabled = blindDateEnabled.isOn(config),
        restartGameEnabled = blindDateRestartGameEnabled.isOn(config),
        notBlurredSecondsInRound = notBlurredSecondsInRound.getValue(config),
        blurRadius = blindDateBlurRadius.getValue(config),
        blurFadeOutDuration = blindDateBlurFadeOutTime.getValue(config),
    )


    override fun getDisplaySize(): Int = joinTooltipIntervalInMinutes.getValue(config)

    override fun getSize(): Int = loadingSpinnerTimeoutDuration.getValue(config)

    override fun isBlindDateEnabled(): Boolean = joinButtonEnabled.isOn(config)

    override fun getFaceObscureConfig() = FaceObscureConfig(
        enabled = obscureEnabled.isOn(config),
        enabledForJuniorStreamerLevel = obscureEnabledForJuniorStreamerLevel.isOn(config),
        enabledForJuniorViewerLevel = obscureEnabledForJuniorViewerLevel.isOn(config),
        initialFramesCountThreshold = obscureInitialFramesCountThreshold.getValue(config),
        numberOfAllowedFramesWithoutFace = obscureAllowedFramesWithoutFace.getValue(config),
        minimumFacePercentageInFrame = obscureMinimumFacePercentage.getValue(config),
        blurRadius = obscureBlurRadius.getValue(config)
    )

    /**
     * Mapping runs before distinct, so a list holding both the legacy and the new name ends up
     * with one entry, kept at the first position either took. For example ["nextDate", "chat",
     * "nextDateSettings"] gives ["nextDateSettings", "chat"]. An empty list gives an empty list.
     */
    override fun getCategories(): List<String> {
        return streamerButtons.getValue(config)
            .map {
                when (it) {
                    // legacy 'nextDate' entries are replaced with the 'nextDateSettings' category
                    "nextDate" -> "nextDateSettings"
                    else -> it
                }
            }
            .distinct()
    }

    override fun isMergeEnabled(): Boolean =
        queueCountForViewerEnabled.isOn(config)

    override fun getHiddenTags(): List<String> =
        loveOmeterFireAnimations.getValue(config)

    override fun isDateNightEnabled(): Boolean =
        gameButtonVisible.isOn(config)

    override fun isStreamerAgeEnabled(): Boolean =
        promptsEnabled.isOn(config)

    override fun getInitialCount(): Int =
        roundTimeDefaultButtonIndex.getValue(config)

    override fun isDecorationEnabled(): Boolean =
        unlimitedPlayForNextedEnabled.isOn(config)

    override fun isDistanceDisplayEnabled(): Boolean =
        decorateHotSectionItem.isOn(config)

    override fun isFeatureEnabled(): Boolean =
        hotHeaderEnabled.isOn(config)

    override fun isLiveFeedEnabled(): Boolean =
        chooseRoundTimeEnabled.isOn(config)

    /**
     * The minute count is widened to Long before conversion, so the result is a Long in
     * milliseconds. The default of 1440 minutes gives 86,400,000 ms.
     */
    override fun getDurationMillis(): Long =
        TimeUnit.MINUTES.toMillis(promptsUpdateIntervalInMinutes.getValue(config).toLong())

    /**
     * Each call reads every value from config again and builds a new object. Nothing is cached, so
     * callers see changes to config at once. The ?: fallbacks repeat the defaults given to the
     * experiments. They only apply when getValue returns null, so the two copies should be kept
     * the same. The card name is forced non-null with orEmpty. The extension note copy and the
     * more-details URL are passed through as returned.
     */
    override fun getDateNightConfig() = DateNightConfig(
        enabled = dateNightFeatureEnabled.isOn(config),
        paused = dateNightPaused.isOn(config),
        statusCheckIntervalInMinutes = dateNightStatusCheckIntervalInMinutes.getValue(config),
        safetyPracticesUrl = dateNightSafetyPracticesUrl.getValue(config) ?: "https://www.company.example/safety/",
        moreDetailsUrl = dateNightMoreDetailsUrl.getValue(config),
        promotionalDialog = DateNightPromotionDialog(dateNightPromotionalDialogEnabled.isOn(config)),
        privateChatLimitation = DateNightPrivateChatLimitation(
            dateNightPrivateChatLimitationEnabled.isOn(config),
            dateNightPrivateChatRenewalPeriodInDays.getValue(config),
            dateNightPrivateChatMaxDaysToShowExpDate.getValue(config)
        ),
        liveTabAnimation = DateNightTabAnimation(
            dateNightLiveTabAnimationEnabled.isOn(config),
            dateNightLiveTabAnimationRepeatCount.getValue(config),
            dateNightLiveTabAnimationShowDelay.getValue(config)
        ),
        dateTabAnimation = DateNightTabAnimation(
            dateNightDateTabAnimationEnabled.isOn(config),
            dateNightDateTabAnimationRepeatCount.getValue(config)
        ),
        ursafe = DateNightUrsafe(
            dateNightUrsafeEnabled.isOn(config),
            dateNightUrsafeUrl.getValue(config) ?: "https://ursafe.com/"
        ),
        coffeeRewardCard = DateNightCoffeeReward(
            cardName = dateNightCoffeeRewardCardName.getValue(config).orEmpty(),
            placesToVisit = dateNightCoffeeRewardPlacesToVisit.getValue(config)
        ),
        faceVerification = DateNightFaceVerification(
            dateNightFaceVerificationCheckIntervalInMillis.getValue(config).toLong(),
            dateNightFaceVerificationRepeatCount.getValue(config)
        ),
        extensionNote = DateNightExtensionNote(
            dateNightExtensionNoteEnabled.isOn(config),
            dateNightExtensionNoteCopy.getValue(config)
         ),
        defaultDrinkQuantity = dateNightDefaultDrinkQuantity.getValue(config),
        defaultEvent = dateNightDefaultEvent.getValue(config),
        dateNightMessage = dateNightMessage.getValue(config).orEmpty()
    )

    /**
     * The minimum count and size come from the marquee keys declared under
     * live.marqueeActiveNextDateBroadcasts. The merge flag is also shared with the marquee
     * config's hot-section value.
     */
    override fun getLiveFeedConfig(): NextDateLiveFeedConfig = NextDateLiveFeedConfig(
        mergeNearMeToHot = mergeNearMeToHot.isOn(config),
        minCount = marqueeActiveBroadcastsMinCount.getValue(config),
        size = marqueeActiveBroadcastsSize.getValue(config),
        showDistanceBadge = displayDistanceOnHotEnabled.isOn(config),
        maxDistance = maxDistanceForHotKM.getValue(config)
    )

    override fun isNearMeEnabled(): Boolean =
        joinTooltipEnabled.isOn(config)

    override fun isShowBattles(): Boolean =
        animatedCountdownTimerEnabled.isOn(config)

    override fun isPrivateEnabled(): Boolean =
        deleteDateEnabled.isOn(config)

    override fun getTitle(): String =
        promptsTranslationsBaseUrl.getValue(config) ?: "https://cdn.example/next-date/prompts/"

    override fun isVisible(): Boolean =
        newUserExperienceEnabled.isOn(config)

    override fun isFaceObscureEnabled(): Boolean =
        hostGenderEnabled.isOn(config)

    override fun getFiltersConfig() = SnsNextDateFiltersConfig(
        isBlindModeEnabled = blindDateEnabled.isOn(config),
        isRoundTimeEnabled = chooseRoundTimeEnabled.isOn(config),
        isGenderEnabled = hostGenderEnabled.isOn(config),
        roundTimeButtonIndex = roundTimeDefaultButtonIndex.getValue(config)
    )

    /**
     * The marquee's date-night flag is true only while the feature is on and not paused, so
     * pausing hides it here without turning the feature off. The minimum count and size read the
     * same keys as getLiveFeedConfig, so changing those keys changes both configs. Distance
     * display reads the flag from TmgLiveConfig, not a key declared in this class.
     */
    override fun getMarqueeConfig(): NextDateMarqueeConfig = NextDateMarqueeConfig(
        enabled = marqueeActiveBroadcastsEnabled.isOn(config),
        minCount = marqueeActiveBroadcastsMinCount.getValue(config),
        size = marqueeActiveBroadcastsSize.getValue(config),
        displaySize = marqueeDisplaySize.getValue(config),
        maxDistanceKm = marqueeMaximumDistanceKM.getValue(config),
        mergeNearMeToHot = mergeNearMeToHot.isOn(config),
        isBlindDateEnabled = blindDateEnabled.isOn(config),
        isDateNightEnabled = dateNightFeatureEnabled.isOn(config) && !dateNightPaused.isOn(config),
        isStreamerAgeEnabled = marqueeStreamerAgeEnabled.isOn(config),
        decorationEnabled = decorateMarqueeSectionItem.isOn(config),
        isDistanceDisplayEnabled = TmgLiveConfig.displayDistanceEnabled.isOn(config)
    )

    override fun isSkipLineEnabled(): Boolean =
        nextDateEnabled.isOn(config)

    /**
     * Both values are read on each call. The position defaults to 4.
     */
    override fun getSkipLineConfig(): SkipLineConfig = SkipLineConfig(
        enabled = skipLineFeatureEnabled.isOn(config),
        minParticipantPositionInQueue = skipLineMinParticipantPosition.getValue(config)
    )

    override fun isNextGuestEnabled(): Boolean =
        unlimitedPlayEnabled.isOn(config)
}
