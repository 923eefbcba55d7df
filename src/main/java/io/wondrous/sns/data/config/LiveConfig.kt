package io.wondrous.sns.data.config

import io.wondrous.sns.profile.roadblock.data.config.ProfileRoadblockConfig
import io.wondrous.sns.data.config.internal.TmgToolsMenuConfig
import io.wondrous.sns.data.model.feed.FeedCardDecorationStyle
import io.wondrous.sns.data.model.miniprofile.MiniProfileCustomContentEnabledByNetwork
import io.wondrous.sns.data.model.payments.PaymentType

/**
 * Read-only source of live-streaming settings; every member is a getter with no parameters.
 */
interface LiveConfig {
    fun getLivePreviewConfig(): LivePreviewConfig

    fun isGuestPrivateStreamingEnabled(): Boolean

    fun isGuestStreamingEnabled(): Boolean

    fun getGuestStreamingConfig(): GuestStreamingConfig

    fun isMutuallyExclusiveGiftsAndGuestStreamingEnabled(): Boolean

    fun isGuestRequestCancelWhenPriceChangesEnabled(): Boolean

    /**
     * Returned as a raw Long with no unit stated here.
     */
    fun getGuestRequestTimeout(): Long

    fun getStreamDescriptionConfig(): StreamDescriptionConfig

    fun isClaimCodeFetchingEnabled(): Boolean

    fun getClaimCodeConfig(): ClaimCodeConfig

    fun isShowUserLocationEnabled(): Boolean

    fun isPreJoinDialogEnabled(): Boolean

    fun getPreJoinDialogTitle(): String

    fun getPreJoinDialogBodyMessages(): List<String>

    fun getSnsHeartIcon(): SnsHeartIcon

    fun getStreamerHistoryConfig(): StreamerHistoryConfig

    fun getStreamerDetailsConfig(): StreamerDetailsConfig

    fun getTopStreamerConfig(): TopStreamerConfig

    fun getLiveFiltersConfig(): LiveFiltersConfig

    /** Whether the live screens show streamers' earnings. */
    val isEarningsEnabled: Boolean

    fun getRechargeMenuConfig(): RechargeMenuConfig

    fun getShouldForceFetchAllLeaderboardsFromServer(): Boolean

    fun getShouldShowGiftStreakCountArrow(): Boolean

    fun isLoveTypeGiftsEnabled(): Boolean

    fun isCommunityGuidelineBoxEnabled(): Boolean

    fun getCommunityGuidelineUrl(): String

    fun isStreamTaggingEnabled(): Boolean

    fun getStreamTaggingConfig(): StreamTaggingConfig

    /**
     * Star-projected list, like the other ArrayList<*> getters here; elements arrive as Any? and
     * need a cast.
     */
    fun getStreamTags(): ArrayList<*>

    fun isStreamerFirstGiftMessageDecorationEnabled(): Boolean

    /**
     * LiveOnboardingConfig also carries this setting; this interface does not tie the two
     * together.
     */
    fun getStreamerFirstGiftMessageDecorationDuration(): Int

    fun isStreamerFirstGiftDialogEnabled(): Boolean

    fun getStreamerFirstGiftDialogDelaySec(): Int

    fun getNearByMarqueeConfig(): NearbyMarqueeConfig

    /**
     * Nullable: callers must handle a missing image URL and message.
     */
    fun getEnergyWaterCurrencyImageUrl(): String?
    fun getEnergyWaterCurrencyMessage(): String?

    fun isFavoritesEnabled(): Boolean

    fun isFavoritesRemindersEnabled(): Boolean

    fun getLiveFaceDetectionConfig(): LiveFaceDetectionConfig

    fun isLess3dAnimationForHeartEnabled(): Boolean

    fun isBackgroundModeGuestStreamingEnabled(): Boolean

    fun isMiniProfileSupportsCustomContentFromUrl(): Boolean

    /**
     * Nullable, unlike most getters here, so null must be handled before use.
     */
    fun getMiniProfileCustomContentFromNetwork(): MiniProfileCustomContentEnabledByNetwork?

    /** Whether the mini profile shows custom content: from users of some network. */
    val isMiniProfileCustomContentEnabled: Boolean
        get() = getMiniProfileCustomContentFromNetwork().let { it != null && it != MiniProfileCustomContentEnabledByNetwork.NONE }

    /** Whether the mini profile shows the user's badge tier. */
    val isMiniProfileBadgeTierEnabled: Boolean

    fun getEditMyDetailsConfig(): EditMyDetailsConfig

    /** Whether users of the social [network] can be followed from the favorites lists. */
    fun isFollowEnabled(network: String): Boolean

    fun getFavoritesManagementConfig(): FavoritesManagementConfig

    fun isSynchronizedGiftingEnabled(): Boolean

    fun isShowCameraFlipWithCameraGuideline(): Boolean

    fun isGifterMemberScoreEnabled(): Boolean

    fun isViewerStreamingEnabled(): Boolean

    fun isVideoFeedEnabled(): Boolean

    fun isPaySendCTAEnabledInGiftTray(): Boolean

    fun isToggleGiftsEnabledInGiftTray(): Boolean

    fun isTopGifterEnabled(): Boolean

    fun isPanningEnabledInTopGifter(): Boolean

    fun getTopGifterConfig(): TopGifterConfig

    fun isReportStreamEnabledInShareTray(): Boolean

    fun getReportStreamConfig(): ReportStreamConfig

    fun isChangeGiftCacheFetchFrequencyEnabled(): Boolean

    /**
     * Like getGuestRequestTimeout, a bare Long with no unit in the signature.
     */
    fun getGiftCacheFetchFrequency(): Long

    fun getTmgToolsMenuConfig(): TmgToolsMenuConfig

    fun isLeaderboardEnabledInShareTray(): Boolean

    fun getShareTrayItems(): ArrayList<*>

    fun getScheduledShowsConfig(): ScheduledShowsConfig

    fun getPublicChatConfig(): PublicChatConfig

    /** Whether a broadcast shows its chat. */
    fun isChatEnabled(): Boolean

    fun getJoinMessageConfig(): JoinMessageConfig

    fun getTmgProfileRoadblockConfig(): ProfileRoadblockConfig

    fun getBackgroundPauseConfig(): BackgroundPauseConfig

    fun getTopFansConfig(): TopFansConfig

    fun getBroadcastEndConfig(): BroadcastEndConfig

    fun getAnnouncementsConfig(): AnnouncementsConfig

    fun getPollsConfig(): PollsConfig

    fun isForYouAnimationEnabled(): Boolean

    fun isForYouCardsCountViewEnabled(): Boolean

    fun getForYouAnimationDuration(): Int

    fun getForYouConfig(): ForYouConfig

    fun isPeekWindowEnabled(): Boolean

    fun getPeekWindowDuration(): Int

    fun getFeedCardDecorationStyle(): FeedCardDecorationStyle

    fun getFeedTabs(): ArrayList<*>

    fun isMuteButtonEnabled(): Boolean

    /** Whether the streamer search also searches the streams' descriptions. */
    fun isStreamerDescriptionSearchEnabled(): Boolean

    /** Whether a user's details line is left out when it has too little to tell. */
    fun isNotEnoughDataEnabled(): Boolean

    fun isContestResultsModalEnabled(): Boolean

    /**
     * The stream's action buttons: a feature id each, with the message of its incompatibility.
     */
    val actionButtons: List<LiveActionButton>

    /**
     * The least time between two notices of low-fidelity gift animations.
     */
    val loFiCoolDownInMillis: Long

    fun getMuteButtonConfig(): MuteButtonConfig

    fun isRememberBroadcastersEnabled(): Boolean

    fun getRememberBroadcastersDuration(): Long

    fun getBouncersConfig(): BouncersConfig

    fun getVipConfig(): VipConfig

    fun getVipNotificationConfig(): VipNotificationConfig

    fun getJoinNotificationsConfig(): JoinNotificationsConfig

    /**
     * Returns the concrete HeartbeatConfigImpl rather than HeartbeatConfig, so callers can also
     * read rateInSeconds.
     */
    fun getHeartbeatConfig(): HeartbeatConfigImpl

    fun getGoalsConfig(): GoalsConfig

    fun getMultiGuestConfig(): MultiGuestConfig

    fun isOfflineFeedEnabled(): Boolean

    fun getOfflineFeedPageSize(): Int

    fun getShoutoutsConfig(): ShoutoutsConfig

    fun getGiftStreakingConfig(): GiftStreakingConfig

    fun isKashButtonEnabled(): Boolean

    fun getKashButtonUrl(): String

    val cashRewardsUrl: String

    /** Whether the streamer's face effects are loaded before going live. */
    val isFaceUnityEnabled: Boolean

    /** Whether going live first checks the streamer's permissions, and their cooldown after a violation. */
    val isStreamingPermissionCheckEnabled: Boolean

    val isStreamingCooldownCheckEnabled: Boolean

    /** Whether the stream history's viewers and top gifters show where they are, and whether a new fan's row opens their profile. */
    val showLocationLabels: Boolean

    val enableTopGiftersLocation: Boolean

    val isEnableStreamHistoryProfileClick: Boolean

    /** Whether the tools menu shows the first VIP tier's progress to a user without a tier. */
    val showVip1BadgeInProfileInfo: Boolean

    /** The tools that the streamer's tools sheet offers. */
    val streamerToolsConfig: io.wondrous.sns.data.model.SnsStreamerToolsConfig

    /** Whether the streamer can search their blocked users. */
    val isBlockedUsersSearchEnabled: Boolean

    /**
     * Nullable: callers need a path for when no payment type is set.
     */
    fun getPaymentType(): PaymentType?

    /** The tabs of the recharge account screen, in order, and the payment type selected first. */
    val paymentsConfig: io.wondrous.sns.payments.PaymentTypeTabConfig

    /** The web payment pages of the PayPal and credit card tabs; null when none is configured. */
    fun getPaypalPaymentUrl(): String?

    fun getCreditCardPaymentUrl(): String?

    fun isVideoShareEnabled(): Boolean

    fun isEnergyMeterEnabledInGiftTray(): Boolean

    fun isEnergyMeterEnabledInBattle(): Boolean

    fun shouldHideGiftMessageFromSender(): Boolean

    fun getVideoFeedConfig(): VideoFeedConfig

    fun getViewerStreamingConfig(): ViewerStreamingConfig

    fun isHostEnergyVisibleInGiftTray(): Boolean

    fun getLiveOnboardingConfig(): LiveOnboardingConfig

    fun getMysteryWheelConfig(): MysteryWheelConfig

    /**
     * Also returns a concrete class rather than an interface type, tying callers to that
     * implementation.
     */
    fun getFavoritesTooltipConfig(): FavoritesTooltipConfigImpl

    fun getLiveBonusConfig(): LiveBonusConfig

    fun isGiftActionEncouragementEnabled(): Boolean

    fun getEnabledGiftCurrencies(): ArrayList<*>

    /**
     * These three item-type getters may return null, so callers must check before use.
     */
    fun getItemTypeForSale(): String?

    fun getItemTypeWithPromoMessage(): String?

    fun getItemTypeWithTimeLimitedMessage(): String?

    fun getMaxTimeLimitedItemCount(): Int

    fun getEnableItemSaleImmediately(): Boolean

    /**
     * Mode is a raw Int, and this interface defines no allowed range of values.
     */
    fun getMuteButtonMode(): Int

    /** Whether the streamer's overflow (hamburger) menu icon animates until the menu is opened. */
    val enableStreamersHamburgerMenu: Boolean

    /** Whether the streamer may send a blast to their favorites (followers) from the stream. */
    val isFanBlastEnabled: Boolean
}

/**
 * One action button of the stream: its feature id and, when the feature is incompatible, the
 * message id to show.
 */
data class LiveActionButton(val id: String, val messageId: Int?)
