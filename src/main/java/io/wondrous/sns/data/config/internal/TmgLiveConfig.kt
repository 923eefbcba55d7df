/*
 * Maps a remote key-value container onto the typed live-feature settings the app asks for. Five
 * small readers put "live." in front of each key and pass a default, and an enum reader adds
 * case-insensitive name matching on top of the string reader. Grouped getters build fresh settings
 * objects from those readers, and several of them reuse single-value getters so that one key
 * stands behind both. Two values come from experiments that read their own full keys instead. The
 * asset URL resolver is the only state kept between calls.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.LiveActionButton
import android.view.Gravity
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.economy.media.MediaUrlResolver
import io.wondrous.sns.api.tmg.web.TmgWebApi
import io.wondrous.sns.data.api.converter.convertFeedTabs
import io.wondrous.sns.data.config.AnnouncementsConfig
import io.wondrous.sns.data.config.AudioVolumeIndicationConfig
import io.wondrous.sns.data.config.BackgroundPauseConfig
import io.wondrous.sns.data.config.BouncersConfig
import io.wondrous.sns.data.config.BroadcastEndConfig
import io.wondrous.sns.data.config.ClaimCodeConfig
import io.wondrous.sns.data.config.ClickOnUserDisplay
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.ConfigDefaults
import io.wondrous.sns.data.config.EditMyDetailsConfig
import io.wondrous.sns.data.config.ExtendedReportStreamConfig
import io.wondrous.sns.data.config.FavoritesManagementConfig
import io.wondrous.sns.data.config.FavoritesTooltipConfigImpl
import io.wondrous.sns.data.config.ForYouConfig
import io.wondrous.sns.data.config.GenericLivePreviewConfig
import io.wondrous.sns.data.config.GiftStreakingConfig
import io.wondrous.sns.data.config.GoalsConfig
import io.wondrous.sns.data.config.GoalsTargetConfig
import io.wondrous.sns.data.config.GuestStreamingConfig
import io.wondrous.sns.data.config.HeartbeatConfigImpl
import io.wondrous.sns.data.config.JoinNotificationsConfig
import io.wondrous.sns.data.config.LiveBonusConfig
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.LiveFaceDetectionConfig
import io.wondrous.sns.data.config.LiveFiltersConfig
import io.wondrous.sns.data.config.LiveOnboardingConfig
import io.wondrous.sns.data.config.MysteryWheelConfig
import io.wondrous.sns.data.config.LivePreviewConfig
import io.wondrous.sns.data.config.MultiGuestConfig
import io.wondrous.sns.data.config.MuteButtonConfig
import io.wondrous.sns.data.config.MuteConfig
import io.wondrous.sns.data.config.NearbyMarqueeConfig
import io.wondrous.sns.data.config.NewStreamerIconConfig
import io.wondrous.sns.data.config.PollsConfig
import io.wondrous.sns.data.config.PublicChatConfig
import io.wondrous.sns.data.config.RechargeMenuConfig
import io.wondrous.sns.data.config.ReportStreamConfig
import io.wondrous.sns.data.config.ReportStreamLimitations
import io.wondrous.sns.data.config.ScheduledShowsConfig
import io.wondrous.sns.data.config.ShoutoutsConfig
import io.wondrous.sns.data.config.ShoutoutsTooltipConfig
import io.wondrous.sns.data.config.SnsHeartIcon
import io.wondrous.sns.data.config.StreamDescriptionConfig
import io.wondrous.sns.data.config.JoinMessageConfig
import io.wondrous.sns.data.config.StreamTaggingConfig
import io.wondrous.sns.data.config.StreamerDetailsConfig
import io.wondrous.sns.data.config.StreamerHistoryConfig
import io.wondrous.sns.data.config.TopFansConfig
import io.wondrous.sns.data.config.TopGifterConfig
import io.wondrous.sns.data.config.TopStreamerConfig
import io.wondrous.sns.data.config.VideoFeedConfig
import io.wondrous.sns.data.config.VideoFeedbackConfig
import io.wondrous.sns.data.config.ViewerStreamingConfig
import io.wondrous.sns.data.config.VipConfig
import io.wondrous.sns.data.config.VipNotificationConfig
import io.wondrous.sns.data.config.VipUnlockable
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import io.wondrous.sns.data.model.Ethnicity
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.data.model.broadcast.report.ReportStreamReason
import io.wondrous.sns.data.model.feed.FeedCardDecorationStyle
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.miniprofile.MiniProfileCustomContentEnabledByNetwork
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.profile.roadblock.data.config.ProfileRoadblockConfig
import java.util.concurrent.TimeUnit

/**
 * The live settings, read from the remote config under "live.*". Every getter reads the container
 * anew, and a key the container lacks gives the default written beside it. Relative asset paths
 * (heart icons, energy currency image) resolve against the economy assets host; the web pages the
 * user opens signed in (cash rewards, kash button) get the access token appended.
 */
class TmgLiveConfig(
    val config: ConfigContainer,
    private val economyConfig: TmgEconomyConfig,
    private val webApi: TmgWebApi
) : LiveConfig {

    /** The defaults alone, for when the remote config can't be read. */
    constructor(economyConfig: TmgEconomyConfig, webApi: TmgWebApi) :
        this(EmptyConfigContainer(), economyConfig, webApi)

    /**
     * Experiments and the fallback address are shared by every instance, because they hold keys
     * and defaults, not values.
     */
    companion object {
        // Read through its own full key instead of the "live." readers, with OFF as the variant
        // used when no other applies. Both the nearby marquee and the video feed read this one
        // switch, so distance display turns on or off in both places together.
        @JvmField
        val displayDistanceEnabled = BooleanExperiment.create("live.distanceDisplay.enabled", BooleanVariant.OFF)

        // Created without a default value. getVideoFeedConfig supplies DEFAULT_FEEDBACK_EMAIL
        // twice: once through the override lambda and once through an elvis in case the result is
        // still null.
        @JvmField
        val feedFeedbackEmail = StringExperiment.createDefault("live.feed.feedback.email")

        // Only the video feed's feedback destination uses it, where it is prefixed with "mailto:".
        const val DEFAULT_FEEDBACK_EMAIL = "feedback@mail.example"
    }

    /**
     * Built on first use and then kept, so apiBaseUrl is read once: when heart icons or the energy
     * currency image are first requested, not when the object is constructed.
     */
    private val assets by lazy { MediaUrlResolver(economyConfig.apiBaseUrl) }

    /**
     * Every reader adds the "live." prefix, so on("chat.enabled", true) reads "live.chat.enabled".
     * Unless a default is passed, switches default to false, strings to null and lists to empty.
     */
    private fun on(key: String, default: Boolean = false) = config.getBoolean("live.$key", default)
    private fun int(key: String, default: Int) = config.getInt("live.$key", default)
    private fun long(key: String, default: Long) = config.getLong("live.$key", default)
    private fun str(key: String, default: String? = null) = config.getString("live.$key", default)
    private fun list(key: String, default: List<String> = emptyList()) = config.getStringList("live.$key", default)

    /**
     * Reads the string with a null default and returns the first constant whose name matches it
     * ignoring case, so "frame" gives FRAME. A null string or one that names no constant yields
     * the given default, which may itself be null.
     */
    private inline fun <reified E : Enum<E>> enum(key: String, default: E?): E? =
        str(key)?.let { name -> enumValues<E>().firstOrNull { it.name.equals(name, ignoreCase = true) } } ?: default

    /**
     * The generic preview is nested in the same object. Both Wi-Fi-only switches default to true;
     * every other value defaults to off or 0.
     */
    override fun getLivePreviewConfig() = LivePreviewConfig(
        enabled = on("livePreview.enabled"),
        timeSinceSeenInMillis = long("livePreview.timeSinceSeenInMillis", 0),
        isNueEnabled = on("livePreview.nueEnabled"),
        nueIntervalInMillis = long("livePreview.nueIntervalInMillis", 0),
        onlyShowOnWifi = on("livePreview.onlyShowOnWifi", true),
        genericLivePreview = GenericLivePreviewConfig(
            enabled = on("livePreview.generic.enabled"),
            onlyShowOnWifi = on("livePreview.generic.onlyShowOnWifi", true),
            maxTimePlayingStreams = long("livePreview.generic.maxTimePlayingStreams", 0)
        )
    )

    /**
     * The private variant has its own key and does not depend on the general guest streaming
     * switch.
     */
    override fun isGuestPrivateStreamingEnabled() = on("guestStreaming.privateEnabled")
    override fun isGuestStreamingEnabled() = on("guestStreaming.enabled")

    /**
     * isEnabled reuses isGuestStreamingEnabled, so both always read one key. The !! on
     * videoProfile assumes getString returns non-null whenever it is given a non-null default.
     * Display names match GuestDisplay constants ignoring case; unknown names are dropped
     * silently, while order and duplicates are kept.
     */
    override fun getGuestStreamingConfig() = GuestStreamingConfig(
        isEnabled = isGuestStreamingEnabled(),
        videoProfile = str("guestStreaming.videoProfile", "360p")!!,
        isGuidelinesEnabled = on("guestStreaming.guidelinesEnabled"),
        isGiftingEnabled = on("guestStreaming.giftingEnabled"),
        isGiftingDismissAnimationEnabled = on("guestStreaming.giftingDismissAnimationEnabled"),
        availableDisplays = list("guestStreaming.availableDisplays")
            .mapNotNull { name -> GuestDisplay.values().firstOrNull { it.name.equals(name, ignoreCase = true) } },
        muteGuest = MuteConfig(on("guestStreaming.muteGuest.streamerEnabled")),
        newStreamerIcon = NewStreamerIconConfig(
            enabled = on("guestStreaming.newStreamerIcon.enabled"),
            tooltipEnabled = on("guestStreaming.newStreamerIcon.tooltipEnabled")
        )
    )

    override fun isMutuallyExclusiveGiftsAndGuestStreamingEnabled() = on("guestStreaming.mutuallyExclusiveWithGifts")
    override fun isGuestRequestCancelWhenPriceChangesEnabled() = on("guestStreaming.cancelRequestWhenPriceChanges")
    /**
     * With no key set, 30 is returned; the unit is not fixed here.
     */
    override fun getGuestRequestTimeout() = long("guestStreaming.requestTimeout", 30)

    /**
     * With no key set, descriptions are capped at 60 characters.
     */
    override fun getStreamDescriptionConfig() = StreamDescriptionConfig(
        enabled = on("streamDescription.enabled"),
        maxLength = int("streamDescription.maxLength", 60)
    )

    override fun isClaimCodeFetchingEnabled() = on("claimCode.fetchingEnabled")
    /**
     * assetsBaseUrl has no default and can be null.
     */
    override fun getClaimCodeConfig() = ClaimCodeConfig(
        assetsBaseUrl = str("claimCode.assetsBaseUrl"),
        shouldOpenLive = on("claimCode.shouldOpenLive")
    )

    /**
     * One of the switches that default to on when the key is missing.
     */
    override fun isShowUserLocationEnabled() = on("showUserLocation", true)
    override fun isPreJoinDialogEnabled() = on("preJoinDialog.enabled")
    /**
     * The !! rests on the empty-string default being returned for a missing key.
     */
    override fun getPreJoinDialogTitle() = str("preJoinDialog.title", "")!!
    override fun getPreJoinDialogBodyMessages() = list("preJoinDialog.bodyMessages")

    /**
     * Both icon paths go through the lazily built asset resolver, which gets null when the key is
     * missing.
     */
    override fun getSnsHeartIcon() = SnsHeartIcon(
        sender = assets.getAnimationUrl(str("heartIcon.sender")),
        other = assets.getAnimationUrl(str("heartIcon.other"))
    )

    /**
     * getStreamerHistoryConfig and getStreamerDetailsConfig also feed streamerToolsConfig, so each
     * tool item follows the same key as its own settings object.
     */
    override fun getStreamerHistoryConfig() = StreamerHistoryConfig(enabled = on("streamerHistory.enabled"))
    override fun getStreamerDetailsConfig() = StreamerDetailsConfig(on("streamerDetails.enabledInStreamerTools"))
    /**
     * The learn-more URL has no default and may be null.
     */
    override fun getTopStreamerConfig() = TopStreamerConfig(on("topStreamer.enabled"), str("topStreamer.learnMoreUrl"))

    /**
     * Gender filters fall back to three entries, but the orientation list falls back to empty
     * while its default filter is still "all". Ethnicity names match Ethnicity constants ignoring
     * case; unknown names are dropped.
     */
    override fun getLiveFiltersConfig() = LiveFiltersConfig(
        nearMyAgeEnabled = on("filters.nearMyAgeEnabled"),
        availableGenderFilters = list("filters.genders", listOf("all", "male", "female")),
        defaultGenderFilter = str("filters.defaultGender", "all")!!,
        availableOrientationFilters = list("filters.orientations"),
        defaultOrientationFilter = str("filters.defaultOrientation", "all")!!,
        availableEthnicityFilters = list("filters.ethnicities")
            .mapNotNull { name -> Ethnicity.values().firstOrNull { it.name.equals(name, ignoreCase = true) } }
    )

    /**
     * A property getter, so the key is read again on every access, the same as the functions.
     */
    override val isEarningsEnabled get() = on("earnings.enabled")

    override fun getRechargeMenuConfig() = RechargeMenuConfig(on("rechargeMenu.tosLinkEnabled"), str("rechargeMenu.tosLink"))
    override fun getShouldForceFetchAllLeaderboardsFromServer() = on("leaderboards.forceFetchAll")
    override fun getShouldShowGiftStreakCountArrow() = on("gifts.streakCountArrow")
    override fun isLoveTypeGiftsEnabled() = on("gifts.loveTypeEnabled")
    override fun isCommunityGuidelineBoxEnabled() = on("communityGuidelines.boxEnabled")
    /**
     * An empty string, never null, is returned when no URL is configured.
     */
    override fun getCommunityGuidelineUrl() = str("communityGuidelines.url", "")!!
    override fun isStreamTaggingEnabled() = on("streamTagging.enabled")

    /**
     * enabled reuses isStreamTaggingEnabled, so the single-value check and this object always
     * agree. The redisplay interval defaults to 300 under a key named in seconds, which is five
     * minutes.
     */
    override fun getStreamTaggingConfig() = StreamTaggingConfig(
        enabled = isStreamTaggingEnabled(),
        maxSelectableTags = int("streamTagging.maxSelectableTags", 3),
        redisplayEnabled = on("streamTagging.redisplay.enabled"),
        redisplayIntervalSeconds = long("streamTagging.redisplay.intervalSeconds", 300),
        redisplayMessageCount = int("streamTagging.redisplay.messageCount", 20)
    )

    /**
     * Copied into a new ArrayList on each call, so changing the returned list never touches the
     * container's list.
     */
    override fun getStreamTags() = ArrayList(list("streamTagging.tags"))

    /**
     * These four first-gift readers are also copied into getLiveOnboardingConfig, which keeps both
     * sources on the same keys.
     */
    override fun isStreamerFirstGiftMessageDecorationEnabled() = on("onboarding.streamerFirstGift.messageDecorationEnabled")
    override fun getStreamerFirstGiftMessageDecorationDuration() = int("onboarding.streamerFirstGift.messageDecorationDuration", 5)
    override fun isStreamerFirstGiftDialogEnabled() = on("onboarding.streamerFirstGift.dialogEnabled")
    override fun getStreamerFirstGiftDialogDelaySec() = int("onboarding.streamerFirstGift.dialogDelaySec", 3)

    /**
     * All switches default to off. Sizes default to 20 entries, at least 3 entries and 100 km.
     * distanceDisplayEnabled comes from the shared experiment, not a "live.nearbyMarquee" key.
     */
    override fun getNearByMarqueeConfig() = NearbyMarqueeConfig(
        enabled = on("nearbyMarquee.enabled"),
        size = int("nearbyMarquee.size", 20),
        minCount = int("nearbyMarquee.minCount", 3),
        maxDistanceKm = int("nearbyMarquee.maxDistanceKm", 100),
        displaySize = int("nearbyMarquee.displaySize", 110),
        nextDateDecorationEnabled = on("nearbyMarquee.nextDateDecorationEnabled"),
        blindDateEnabled = on("nearbyMarquee.blindDateEnabled"),
        dateNightEnabled = on("nearbyMarquee.dateNightEnabled"),
        showBattles = on("nearbyMarquee.showBattles"),
        streamerAgeEnabled = on("nearbyMarquee.streamerAgeEnabled"),
        featuredEnabled = on("nearbyMarquee.featuredEnabled"),
        distanceDisplayEnabled = displayDistanceEnabled.isOn(config),
        nextGuestEnabled = on("nearbyMarquee.nextGuestEnabled")
    )

    /**
     * The image path is resolved against the asset host, the same way as the heart icons; the
     * message string stays nullable.
     */
    override fun getEnergyWaterCurrencyImageUrl() = assets.getAnimationUrl(str("energyWater.imageUrl"))
    override fun getEnergyWaterCurrencyMessage() = str("energyWater.message")

    override fun isFavoritesEnabled() = on("favorites.enabled")
    override fun isFavoritesRemindersEnabled() = on("favorites.remindersEnabled")

    override val isFaceUnityEnabled get() = on("faceUnity.enabled")
    override val isStreamingPermissionCheckEnabled get() = on("streamingPermissions.enabled")
    override val isStreamingCooldownCheckEnabled get() = on("streamingPermissions.cooldownEnabled")
    override val showLocationLabels get() = on("streamHistory.showLocationLabels")
    /**
     * Unlike its neighbours, the top gifters' location defaults to on.
     */
    override val enableTopGiftersLocation get() = on("streamHistory.topGiftersLocation", true)
    override val isEnableStreamHistoryProfileClick get() = on("streamHistory.profileClick")

    override val showVip1BadgeInProfileInfo get() = on("vip.showVip1BadgeInProfileInfo")

    /**
     * Rebuilt on every access by calling four other getters. The scheduled shows item needs both
     * of its switches: enabled true with createFromStreamerTools false gives false.
     */
    override val streamerToolsConfig get() = io.wondrous.sns.data.model.SnsStreamerToolsConfig(
        isBlockUsersListEnabled = on("blockedUsers.enabled"),
        isStreamerBroadcastHistoryEnabled = getStreamerHistoryConfig().enabled,
        isSocialMediaEnabled = on("socialMedia.enabled"),
        isStreamerDetailsEnabled = getStreamerDetailsConfig().isEnabledInStreamerTools,
        isScheduledShowsEnabled = getScheduledShowsConfig().run { enabled && createFromStreamerToolsEnabled },
        isMyDetailsEnabled = getEditMyDetailsConfig().enabled,
        isMyDatesEnabled = on("nextDate.myDatesEnabled")
    )

    override val isBlockedUsersSearchEnabled get() = on("blockedUsers.searchEnabled")

    /**
     * By default a face must fill 10 percent of the frame. The stream is treated as faceless after
     * 10 sampled frames without one, and 3 frames with a face are needed to resume.
     */
    override fun getLiveFaceDetectionConfig() = LiveFaceDetectionConfig(
        enabled = on("faceDetection.enabled"),
        minimumFacePercentageInFrame = int("faceDetection.minimumFacePercentageInFrame", 10),
        sampleRate = int("faceDetection.sampleRate", 30),
        consecutiveSampledFramesWithoutFace = int("faceDetection.consecutiveSampledFramesWithoutFace", 10),
        minFramesWithFaceToResume = int("faceDetection.minFramesWithFaceToResume", 3)
    )

    override fun isLess3dAnimationForHeartEnabled() = on("hearts.less3dAnimation")
    override fun isBackgroundModeGuestStreamingEnabled() = on("guestStreaming.backgroundModeEnabled")
    override fun isMiniProfileSupportsCustomContentFromUrl() = on("miniProfile.customContentFromUrl")
    /**
     * A missing or unknown network name gives NONE.
     */
    override fun getMiniProfileCustomContentFromNetwork() =
        enum("miniProfile.customContentFromNetwork", MiniProfileCustomContentEnabledByNetwork.NONE)
    override val isMiniProfileBadgeTierEnabled get() = on("miniProfile.badgeTierEnabled")

    /**
     * Each trigger name is passed to getTrigger, and getTmgProfileRoadblockConfig builds a new
     * roadblock config for every element of the list. Results are mapped one to one, not filtered.
     */
    override fun getEditMyDetailsConfig() = EditMyDetailsConfig(
        enabled = on("editMyDetails.enabled"),
        triggers = list("editMyDetails.triggers").map { getTmgProfileRoadblockConfig().getTrigger(it) }
    )

    /**
     * True unless the exact, case-sensitive network string is in the disabled list. A missing or
     * empty list allows every network.
     */
    override fun isFollowEnabled(network: String) = network !in list("favorites.followDisabledNetworks")
    override fun getFavoritesManagementConfig() = FavoritesManagementConfig(on("favorites.managementOnFavoritesTabEnabled"))
    override fun isSynchronizedGiftingEnabled() = on("gifts.synchronizedGifting")
    override fun isShowCameraFlipWithCameraGuideline() = on("camera.flipWithGuideline")
    override fun isGifterMemberScoreEnabled() = on("gifts.gifterMemberScore")
    override fun isViewerStreamingEnabled() = on("viewerStreaming.enabled")
    /**
     * Defaults to on, unlike most feed switches.
     */
    override fun isVideoFeedEnabled() = on("videoFeed.enabled", true)
    override fun isPaySendCTAEnabledInGiftTray() = on("giftTray.paySendCta")
    override fun isToggleGiftsEnabledInGiftTray() = on("giftTray.toggleGifts")
    override fun isTopGifterEnabled() = on("topGifter.enabled")
    override fun isPanningEnabledInTopGifter() = on("topGifter.panningEnabled")
    /**
     * Positional arguments: the feed card badge switch first, then a learn-more URL that may be
     * null.
     */
    override fun getTopGifterConfig() = TopGifterConfig(on("topGifter.feedCardBadgeEnabled"), str("topGifter.learnMoreUrl"))
    /**
     * Defaults to on when the key is missing.
     */
    override fun isReportStreamEnabledInShareTray() = on("shareTray.reportStream", true)

    /**
     * Reasons match on consulValue exactly, not on the enum name. If nothing matches, or the key
     * is missing, the list becomes just OTHER, so it is never empty. File limits default to 1 byte
     * each and descriptions to 10 characters.
     */
    override fun getReportStreamConfig() = ReportStreamConfig(
        blockEnabled = on("reportStream.blockEnabled"),
        extendedReportStream = ExtendedReportStreamConfig(
            enabled = on("reportStream.extended.enabled"),
            contentPolicyUrl = str("reportStream.extended.contentPolicyUrl"),
            reasonList = list("reportStream.extended.reasons")
                .mapNotNull { value -> ReportStreamReason.values().firstOrNull { it.consulValue == value } }
                .ifEmpty { listOf(ReportStreamReason.OTHER) },
            reportDetailsPageEnabled = on("reportStream.extended.detailsPageEnabled"),
            addTextEnabled = on("reportStream.extended.addTextEnabled"),
            uploadFileEnabled = on("reportStream.extended.uploadFileEnabled"),
            limitations = ReportStreamLimitations(
                descriptionMaxChars = int("reportStream.extended.descriptionMaxChars", 10),
                photoMaxFileSizeInBytes = long("reportStream.extended.photoMaxFileSizeInBytes", 1),
                videoMaxFileSizeInBytes = long("reportStream.extended.videoMaxFileSizeInBytes", 1)
            )
        )
    )

    override fun isChangeGiftCacheFetchFrequencyEnabled() = on("gifts.changeCacheFetchFrequency")
    override fun getGiftCacheFetchFrequency() = long("gifts.cacheFetchFrequency", 0)
    /**
     * A new tools menu config over the whole container is made on each call; key handling is left
     * to that class.
     */
    override fun getTmgToolsMenuConfig() = TmgToolsMenuConfig(config)
    override fun isLeaderboardEnabledInShareTray() = on("shareTray.leaderboard")
    /**
     * Copied into a new ArrayList, like the stream tags.
     */
    override fun getShareTrayItems() = ArrayList(list("shareTray.items"))

    /**
     * By default titles allow 1 to 50 characters, and descriptions 0 to 250 characters on at most
     * 5 lines. The start button appears 15 minutes ahead. Show duration defaults to one hour,
     * 3,600,000 ms.
     */
    override fun getScheduledShowsConfig() = ScheduledShowsConfig(
        enabled = on("scheduledShows.enabled"),
        menuOrder = list("scheduledShows.menuOrder"),
        createFromShowsTabEnabled = on("scheduledShows.createFromShowsTab"),
        createFromStreamerToolsEnabled = on("scheduledShows.createFromStreamerTools"),
        showTitleCharCountMin = int("scheduledShows.titleCharCountMin", 1),
        showTitleCharCountMax = int("scheduledShows.titleCharCountMax", 50),
        descriptionCharCountMin = int("scheduledShows.descriptionCharCountMin", 0),
        descriptionCharCountMax = int("scheduledShows.descriptionCharCountMax", 250),
        descriptionLinesCountMax = int("scheduledShows.descriptionLinesCountMax", 5),
        errorHighlighting = on("scheduledShows.errorHighlighting"),
        startButtonTimeInMinutes = int("scheduledShows.startButtonTimeInMinutes", 15),
        calendarButtonEnabled = on("scheduledShows.calendarButtonEnabled"),
        showDurationInMillis = long("scheduledShows.showDurationInMillis", TimeUnit.HOURS.toMillis(1)),
        languageFilterEnabled = on("scheduledShows.languageFilterEnabled")
    )

    /**
     * Both suppression limits default to 0, and the gift suppression window to 0 seconds. The chat
     * character limit defaults to 200.
     */
    override fun getPublicChatConfig() = PublicChatConfig(
        duplicateThreshold = int("publicChat.duplicateThreshold", 0),
        maxGiftMessages = int("publicChat.maxGiftMessages", 0),
        isGiftMessageSuppressionEnabled = on("publicChat.giftMessageSuppression"),
        characterLimit = int("publicChat.characterLimit", 200),
        giftMessageSuppressionSeconds = int("publicChat.giftMessageSuppressionSeconds", 0),
        isNewCommentsIndicatorEnabled = on("publicChat.newCommentsIndicator")
    )

    /**
     * Chat defaults to on when the key is missing.
     */
    override fun isChatEnabled() = on("chat.enabled", true)

    override fun getJoinMessageConfig() = JoinMessageConfig(
        enabled = on("joinMessages.enabled"),
        topGifterEnabled = on("joinMessages.topGifterEnabled"),
        bouncerEnabled = on("joinMessages.bouncerEnabled")
    )

    /**
     * Returns a new roadblock config over the whole container on every call, not only the "live."
     * keys.
     */
    override fun getTmgProfileRoadblockConfig(): ProfileRoadblockConfig = TmgProfileRoadblockConfig(config)

    /**
     * Positional arguments: the enabled switch, then a duration defaulting to 0.
     */
    override fun getBackgroundPauseConfig() = BackgroundPauseConfig(
        on("backgroundPause.enabled"), long("backgroundPause.duration", 0)
    )

    /**
     * Positional arguments: shown in the stream first, then in the streamer profile.
     */
    override fun getTopFansConfig() = TopFansConfig(on("topFans.inStream"), on("topFans.inStreamerProfile"))

    /**
     * Every show flag of the viewer's extended end screen, and hiding when data is thin, default
     * to on. About text defaults to 4 lines.
     */
    override fun getBroadcastEndConfig() = BroadcastEndConfig(
        suggestionsEnabled = on("broadcastEnd.suggestionsEnabled"),
        viewerExtendedEndScreen = BroadcastEndConfig.ExtendedEndScreen(
            isEnabled = on("broadcastEnd.viewerExtended.enabled"),
            aboutMaxLines = int("broadcastEnd.viewerExtended.aboutMaxLines", 4),
            showGender = on("broadcastEnd.viewerExtended.showGender", true),
            showLocation = on("broadcastEnd.viewerExtended.showLocation", true),
            showAge = on("broadcastEnd.viewerExtended.showAge", true),
            hideIfNotEnoughData = on("broadcastEnd.viewerExtended.hideIfNotEnoughData", true)
        )
    )

    /**
     * With no key set, banners scroll every 4,000 ms.
     */
    override fun getAnnouncementsConfig() = AnnouncementsConfig(
        modalDisplayEnabled = on("announcements.modalDisplayEnabled"),
        bannerScrollIntervalMillis = int("announcements.bannerScrollIntervalMillis", 4_000)
    )

    /**
     * The three button orders fall back to the ConfigDefaults polls lists when no key is set.
     * Auto-dismiss defaults to 10 and poll duration to 0, under keys named in seconds.
     */
    override fun getPollsConfig() = PollsConfig(
        enabled = on("polls.enabled"),
        variablePricingEnabled = on("polls.variablePricingEnabled"),
        initialVariablePrice = int("polls.initialVariablePrice", 0),
        streamerButtons = list("polls.streamerButtons", ConfigDefaults.POLLS_STREAMER_BUTTONS_DEFAULT_SORT),
        streamerOverflowButtons = list("polls.streamerOverflowButtons", ConfigDefaults.POLLS_STREAMER_OVERFLOW_BUTTONS_DEFAULT_SORT),
        streamerSettingsSortOrder = list("polls.streamerSettingsSort", ConfigDefaults.POLLS_STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT),
        newUiEnabled = on("polls.newUiEnabled"),
        autoDismissSeconds = long("polls.autoDismissSeconds", 10),
        pollDurationSeconds = long("polls.pollDurationSeconds", 0),
        showTimer = on("polls.showTimer")
    )

    override fun isForYouAnimationEnabled() = on("forYou.animationEnabled")
    override fun isForYouCardsCountViewEnabled() = on("forYou.cardsCountViewEnabled")
    override fun getForYouAnimationDuration() = int("forYou.animationDuration", 0)
    /**
     * mode defaults to 1. previewSizeMode has no default and may be null.
     */
    override fun getForYouConfig() = ForYouConfig(
        debugRecommendedPillEnabled = on("forYou.debugRecommendedPill"),
        previewEnabled = on("forYou.preview.enabled"),
        previewEnabledForSmallScreen = on("forYou.preview.smallScreenEnabled"),
        previewSizeMode = str("forYou.preview.sizeMode"),
        mode = int("forYou.mode", 1)
    )

    override fun isPeekWindowEnabled() = on("peekWindow.enabled")
    override fun getPeekWindowDuration() = int("peekWindow.duration", 0)
    /**
     * The !! cannot fail, because enum returns the non-null FRAME default when the name is missing
     * or unknown.
     */
    override fun getFeedCardDecorationStyle() = enum("feed.cardDecorationStyle", FeedCardDecorationStyle.FRAME)!!
    /**
     * With no key, the tabs are trending then following. The strings go through convertFeedTabs,
     * and the result is copied into a new ArrayList.
     */
    override fun getFeedTabs(): ArrayList<LiveFeedTab> =
        ArrayList(list("feed.tabs", listOf("trending", "following")).convertFeedTabs())

    override fun isMuteButtonEnabled() = on("muteButton.enabled")
    override fun isStreamerDescriptionSearchEnabled() = on("videoFeed.streamerDescriptionSearchEnabled")
    override fun isNotEnoughDataEnabled() = on("videoFeed.hideIfNotEnoughData")
    override fun isContestResultsModalEnabled() = on("contestResults.modal.enabled")
    override val loFiCoolDownInMillis get() = long("loFi.coolDownInMillis", 0)
    /**
     * Reads a message id for each listed button from "live.actionButtons.<id>.messageId". A
     * missing id or 0 becomes null, so an id of 0 cannot be configured; a value of 12 stays 12.
     */
    override val actionButtons
        get() = list("actionButtons").map { id -> LiveActionButton(id, int("actionButtons.$id.messageId", 0).takeIf { it != 0 }) }
    /**
     * Wraps isMuteButtonEnabled, so both read one key.
     */
    override fun getMuteButtonConfig() = MuteButtonConfig(isMuteButtonEnabled())
    override fun isRememberBroadcastersEnabled() = on("rememberBroadcasters.enabled")
    override fun getRememberBroadcastersDuration() = long("rememberBroadcasters.duration", 0)
    /**
     * Bouncers default to on. The !! cannot fail, since the enum reader falls back to
     * MINI_PROFILE.
     */
    override fun getBouncersConfig() = BouncersConfig(
        enabled = on("bouncers.enabled", true),
        clickOnUserDisplay = enum("bouncers.clickOnUserDisplay", ClickOnUserDisplay.MINI_PROFILE)!!
    )

    /**
     * Every switch defaults to off. The support email is an empty string rather than null when
     * missing.
     */
    override fun getVipConfig() = VipConfig(
        showProgressInSettings = on("vip.showProgressInSettings"),
        showProgressInRechargeMenu = on("vip.showProgressInRechargeMenu"),
        uiDisabled = on("vip.uiDisabled"),
        showExpirationInBanner = on("vip.showExpirationInBanner"),
        showRegularBadgeText = on("vip.showRegularBadgeText"),
        supportEmailEnabled = on("vip.supportEmailEnabled"),
        supportEmail = str("vip.supportEmail", "")!!,
        guestBoxDecorationEnabled = on("vip.guestBoxDecorationEnabled"),
        multiGuestBoxDecorationEnabled = on("vip.multiGuestBoxDecorationEnabled")
    )

    /**
     * Unlockable names match configName exactly; names with no match are dropped while the
     * configured order is kept.
     */
    override fun getVipNotificationConfig() = VipNotificationConfig(
        enabled = on("vip.notification.enabled"),
        vipInfoLink = str("vip.notification.infoLink"),
        unlockableOrder = list("vip.notification.unlockableOrder")
            .mapNotNull { name -> VipUnlockable.values().firstOrNull { it.configName == name } }
    )

    /**
     * Only the viewer join notifications default to on.
     */
    override fun getJoinNotificationsConfig() = JoinNotificationsConfig(
        viewerEnabled = on("joinNotifications.viewerEnabled", true),
        bouncerEnabled = on("joinNotifications.bouncerEnabled"),
        topGifterEnabled = on("joinNotifications.topGifterEnabled"),
        bossVipAnimationsEnabled = on("joinNotifications.bossVipAnimationsEnabled")
    )

    /**
     * The rate is a pair of the number and TimeUnit.SECONDS, 60 by default. The increment defaults
     * to 1.
     */
    override fun getHeartbeatConfig() = HeartbeatConfigImpl(
        enabled = on("heartbeat.enabled"),
        rate = long("heartbeat.rateInSeconds", 60) to TimeUnit.SECONDS,
        increment = int("heartbeat.increment", 1)
    )

    /**
     * Every number defaults to 0, and the step thresholds stay strings as read.
     */
    override fun getGoalsConfig() = GoalsConfig(
        enabled = on("goals.enabled"),
        canCreate = on("goals.canCreate"),
        onboardingTooltipEnabled = on("goals.onboardingTooltipEnabled"),
        streamerMenuTooltipEnabled = on("goals.streamerMenuTooltipEnabled"),
        autoHideDuration = int("goals.autoHideDuration", 0),
        diamondsGoalConfig = GoalsTargetConfig(
            initialStepAmount = int("goals.diamonds.initialStepAmount", 0),
            increaseStepAmountAt = list("goals.diamonds.increaseStepAmountAt"),
            increaseStepMultiplier = int("goals.diamonds.increaseStepMultiplier", 0),
            max = int("goals.diamonds.max", 0)
        )
    )

    /**
     * One guest by default. Volume indication updates every 200 with a smooth factor of 8; both
     * switches default to off.
     */
    override fun getMultiGuestConfig() = MultiGuestConfig(
        enabled = on("multiGuest.enabled"),
        maxGuestCount = int("multiGuest.maxGuestCount", 1),
        muteGuest = MuteConfig(on("multiGuest.muteGuest.streamerEnabled")),
        showTopFansEnabled = on("multiGuest.showTopFansEnabled"),
        viewerGiftIconEnabled = on("multiGuest.viewerGiftIconEnabled"),
        audioVolumeIndicationConfig = AudioVolumeIndicationConfig(
            streamerEnabled = on("multiGuest.audioVolumeIndication.streamerEnabled"),
            viewerEnabled = on("multiGuest.audioVolumeIndication.viewerEnabled"),
            updateInterval = int("multiGuest.audioVolumeIndication.updateInterval", 200),
            smoothFactor = int("multiGuest.audioVolumeIndication.smoothFactor", 8)
        )
    )

    override fun isOfflineFeedEnabled() = on("offlineFeed.enabled")
    /**
     * With no key set, pages hold 20 items.
     */
    override fun getOfflineFeedPageSize() = int("offlineFeed.pageSize", 20)

    /**
     * Shoutouts default to 1 to 60 characters, shown for 5 seconds with no delay.
     */
    override fun getShoutoutsConfig() = ShoutoutsConfig(
        isEnabled = on("shoutouts.enabled"),
        minCharacterCount = int("shoutouts.minCharacterCount", 1),
        maxCharacterCount = int("shoutouts.maxCharacterCount", 60),
        displayTimeInSeconds = int("shoutouts.displayTimeInSeconds", 5),
        delayTimeInSeconds = int("shoutouts.delayTimeInSeconds", 0),
        tooltipConfig = ShoutoutsTooltipConfig(on("shoutouts.tooltip.enabled"))
    )

    /**
     * The key is spelled "startAfterMillis" and feeds startAfterMills, defaulting to 1,000. Gifts
     * per second default to 1.
     */
    override fun getGiftStreakingConfig() = GiftStreakingConfig(
        enabled = on("giftStreaking.enabled"),
        giftsPerSecond = int("giftStreaking.giftsPerSecond", 1),
        startAfterMills = long("giftStreaking.startAfterMillis", 1_000)
    )

    override fun isKashButtonEnabled() = on("kashButton.enabled")
    /**
     * A missing URL gives an empty string without calling webApi; otherwise the result of
     * appendAccessToken is returned.
     */
    override fun getKashButtonUrl() = str("kashButton.url")?.let { webApi.appendAccessToken(it) } ?: ""

    /**
     * Same rule as the kash button: an empty string when unset, otherwise the URL with the access
     * token appended.
     */
    override val cashRewardsUrl: String
        get() = str("cashRewards.url")?.let { webApi.appendAccessToken(it) } ?: ""

    /**
     * The default is null, so a missing or unknown name gives null, not a fallback type.
     */
    override fun getPaymentType() = enum<PaymentType>("payments.type", null)
    /**
     * Tab names match PaymentTypeScreenImplType constants ignoring case; unknown names are
     * dropped. The payment type from getPaymentType is attached and may be null.
     */
    override val paymentsConfig
        get() = io.wondrous.sns.payments.PaymentTypeTabConfig(
            list("payments.tabs").mapNotNull { name -> enumValues<io.wondrous.sns.data.model.payments.PaymentTypeScreenImplType>().firstOrNull { it.name.equals(name, ignoreCase = true) } },
            getPaymentType()
        )
    /**
     * Both payment URLs are nullable, with no default.
     */
    override fun getPaypalPaymentUrl() = str("payments.paypalUrl")
    override fun getCreditCardPaymentUrl() = str("payments.creditCardUrl")
    override fun isVideoShareEnabled() = on("videoShare.enabled")
    override fun isEnergyMeterEnabledInGiftTray() = on("energyMeter.giftTrayEnabled")
    override fun isEnergyMeterEnabledInBattle() = on("energyMeter.battleEnabled")
    override fun shouldHideGiftMessageFromSender() = on("gifts.hideMessageFromSender")

    /**
     * The feedback destination is "mailto:" plus the experiment's value. If that value is null,
     * DEFAULT_FEEDBACK_EMAIL is used, so the string always holds an address. Streamer-age tabs
     * have no default list. Distance display reuses the shared experiment.
     */
    override fun getVideoFeedConfig() = VideoFeedConfig(
        isAdvancedFiltersEnabled = on("videoFeed.advancedFiltersEnabled"),
        feedbackConfig = VideoFeedbackConfig(
            isLiveFeedbackModuleEnabled = on("feed.feedback.enabled"),
            liveFeedbackModuleDestination =
                "mailto:${feedFeedbackEmail.getValueWithOverride(config) { DEFAULT_FEEDBACK_EMAIL } ?: DEFAULT_FEEDBACK_EMAIL}",
            isLiveFeedbackModuleOnlyForEnglish = on("feed.feedback.onlyForEnglish")
        ),
        isStreamerSearchEnabled = on("videoFeed.streamerSearchEnabled"),
        streamerAgeEnabledForTabs = list("videoFeed.streamerAgeEnabledForTabs").convertFeedTabs(),
        isDistanceDisplayEnabled = displayDistanceEnabled.isOn(config)
    )

    /**
     * Uses the same "360p" fallback and !! rule as guest streaming.
     */
    override fun getViewerStreamingConfig() = ViewerStreamingConfig(
        videoProfile = str("viewerStreaming.videoProfile", "360p")!!,
        isGuidelinesEnabled = on("viewerStreaming.guidelinesEnabled")
    )

    override fun isHostEnergyVisibleInGiftTray() = on("giftTray.hostEnergyVisible")

    /**
     * Legal text goes to TOP only for the exact lowercase string "top"; "TOP", any other value or
     * a missing key gives BOTTOM. The four first-gift values reuse their getters. The close-button
     * delay is read as an int and then widened to Long.
     */
    override fun getLiveOnboardingConfig() = LiveOnboardingConfig(
        nueDialogEnabled = on("onboarding.nueDialog.enabled"),
        nueDialogIsDismissible = on("onboarding.nueDialog.dismissible", true),
        nueDialogLegalEnabled = on("onboarding.nueDialog.legal.enabled"),
        nueDialogLegalPartnerPolicyUrl = str("onboarding.nueDialog.legal.partnerPolicyUrl"),
        nueDialogLegalLiveTosUrl = str("onboarding.nueDialog.legal.liveTosUrl"),
        nueDialogLegalGravity = if (str("onboarding.nueDialog.legal.gravity") == "top") Gravity.TOP else Gravity.BOTTOM,
        streamerFirstGiftMessageDecorationEnabled = isStreamerFirstGiftMessageDecorationEnabled(),
        streamerFirstGiftMessageDecorationDuration = getStreamerFirstGiftMessageDecorationDuration(),
        streamerFirstGiftDialogEnabled = isStreamerFirstGiftDialogEnabled(),
        streamerFirstGiftDialogDelaySec = getStreamerFirstGiftDialogDelaySec(),
        viewerGiftingEnabled = on("onboarding.viewerGifting.enabled"),
        viewerGiftingTriggerInterval = int("onboarding.viewerGifting.triggerInterval", 0),
        viewerGiftingLiveDuration = int("onboarding.viewerGifting.liveDuration", 0),
        viewerBattlesGiftingEnabled = on("onboarding.viewerBattlesGifting.enabled"),
        viewerBattlesGiftingTooltipDelayInSeconds = int("onboarding.viewerBattlesGifting.tooltipDelayInSeconds", 0),
        viewerBattlesGiftingAnimationEnabled = on("onboarding.viewerBattlesGifting.animationEnabled"),
        nueDialogCloseButtonDelaySeconds = int("onboarding.nueDialog.closeButtonDelaySeconds", 0).toLong()
    )

    /**
     * Defaults to off, so the sheet offers no "don't show again" unless the key enables it.
     */
    override fun getMysteryWheelConfig() = MysteryWheelConfig(on("mysteryWheel.doNotShowEnabled"))

    /**
     * Key names are shorter than the field names: probabilityOnGift feeds
     * probabilityOfShowingOnGift, and numSentLikes feeds numSentLikesForFavoritePrompt. Every
     * number defaults to 0.
     */
    override fun getFavoritesTooltipConfig() = FavoritesTooltipConfigImpl(
        enabled = on("favorites.tooltip.enabled"),
        probabilityOfShowingOnGift = int("favorites.tooltip.probabilityOnGift", 0),
        probabilityOfShowingOnLongWatch = int("favorites.tooltip.probabilityOnLongWatch", 0),
        watchDuration = int("favorites.tooltip.watchDuration", 0),
        probabilityOfShowingOnLikes = int("favorites.tooltip.probabilityOnLikes", 0),
        numSentLikesForFavoritePrompt = int("favorites.tooltip.numSentLikes", 0),
        favPromptPerUserRateLimitInterval = int("favorites.tooltip.perUserRateLimitInterval", 0),
        favPromptPerUserRateLimit = int("favorites.tooltip.perUserRateLimit", 0),
        favPromptPerStreamRateLimitInterval = int("favorites.tooltip.perStreamRateLimitInterval", 0),
        favPromptPerStreamRateLimit = int("favorites.tooltip.perStreamRateLimit", 0)
    )

    /**
     * The bonus name may be null; timings and the repeat count default to 0.
     */
    override fun getLiveBonusConfig() = LiveBonusConfig(
        enabled = on("liveBonus.enabled"),
        name = str("liveBonus.name"),
        sparklesAnimationDuration = long("liveBonus.sparklesAnimationDuration", 0),
        availablePopupDelay = long("liveBonus.availablePopupDelay", 0),
        tabAnimationRepeatCount = int("liveBonus.tabAnimationRepeatCount", 0)
    )

    override fun isGiftActionEncouragementEnabled() = on("gifts.actionEncouragement")
    /**
     * Copied into a new ArrayList, so callers may change it freely.
     */
    override fun getEnabledGiftCurrencies() = ArrayList(list("gifts.enabledCurrencies"))
    /**
     * The three item type strings are nullable, with no default.
     */
    override fun getItemTypeForSale() = str("items.typeForSale")
    override fun getItemTypeWithPromoMessage() = str("items.typeWithPromoMessage")
    override fun getItemTypeWithTimeLimitedMessage() = str("items.typeWithTimeLimitedMessage")
    override fun getMaxTimeLimitedItemCount() = int("items.maxTimeLimitedCount", 0)
    override fun getEnableItemSaleImmediately() = on("items.saleImmediately")
    /**
     * The mode is a bare int with 0 by default; its meaning is left to the callers.
     */
    override fun getMuteButtonMode() = int("muteButton.mode", 0)
    override val enableStreamersHamburgerMenu get() = on("streamer.hamburgerMenu.enabled")
    override val isFanBlastEnabled get() = on("fanBlast.enabled")
}
