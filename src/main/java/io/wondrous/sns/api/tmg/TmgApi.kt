package io.wondrous.sns.api.tmg

import com.google.gson.Gson
import io.wondrous.sns.api.tmg.config.TmgConfigApi
import io.wondrous.sns.api.tmg.economy.TmgEconomyApi
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.api.tmg.inventory.TmgInventoryApi
import io.wondrous.sns.api.tmg.goals.TmgGoalsApi
import io.wondrous.sns.api.tmg.leaderboards.TmgLeaderboardsApi
import io.wondrous.sns.api.tmg.levels.TmgLevelsApi
import io.wondrous.sns.api.tmg.live.TmgLiveApi
import io.wondrous.sns.api.tmg.profile.TmgProfileApi
import io.wondrous.sns.api.tmg.relations.TmgRelationsApi
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.api.tmg.scheduledshows.TmgScheduledShowsApi
import io.wondrous.sns.api.tmg.streamhistory.TmgStreamHistoryApi
import io.wondrous.sns.api.tmg.user.TmgUserApi
import io.wondrous.sns.api.tmg.web.TmgWebApi
import io.wondrous.sns.api.tmg.claimcode.TmgClaimCodeApi
import io.wondrous.sns.api.tmg.contests.TmgContestApi
import io.wondrous.sns.api.tmg.metadata.TmgMetadataApi

/**
 * The live library's REST gateway and realtime socket, one client per service.
 */
interface TmgApi {

    fun gson(): Gson

    fun configApi(): TmgConfigApi

    /**
     * The economy hosts (gift assets) the client was made with.
     */
    fun economyConfig(): TmgEconomyConfig

    /**
     * Gateway pages that open signed in.
     */
    fun webApi(): TmgWebApi

    fun profileApi(): TmgProfileApi

    /**
     * Gift catalog and gift orders, with the order errors mapped to typed exceptions.
     */
    fun liveApi(): TmgLiveApi

    fun economyApi(): TmgEconomyApi

    /** Payment product catalogs, orders and their confirmation. */
    fun paymentsApi(): io.wondrous.sns.api.tmg.payments.TmgPaymentsApi

    /**
     * The logged-in user as the OAuth token exchange reports it.
     */
    fun authApi(): TmgUserApi

    fun realtimeApi(): RealtimeApi

    fun streamHistoryApi(): TmgStreamHistoryApi

    fun goalsApi(): TmgGoalsApi

    fun pollsApi(): io.wondrous.sns.api.tmg.polls.TmgPollsApi

    /** Battles: opponents, tags, challenges, matchmaking, votes and the streamers' settings. */
    fun battlesApi(): io.wondrous.sns.api.tmg.battles.TmgBattlesApi

    /** The challenges catalog, users' progress on them and the claim of their prizes. */
    fun challengesApi(): io.wondrous.sns.api.tmg.challenges.TmgChallengesApi

    fun onboardingApi(): io.wondrous.sns.api.tmg.onboarding.TmgOnboardingApi

    /** The announcements shown on the live feed (contests, shows, users, web links). */
    fun announcementApi(): io.wondrous.sns.api.tmg.announcement.TmgAnnouncementApi

    /** The promotions (the live bonus) and enrolling in them. */
    fun promotionApi(): io.wondrous.sns.api.tmg.promotion.TmgPromotionApi

    /** The rewards host: the rewarded offers' config. */
    fun rewardApi(): io.wondrous.sns.api.tmg.rewards.TmgRewardApi

    /**
     * Scheduled shows, with the scheduling refusals mapped to typed exceptions.
     */
    fun scheduledShowsApi(): TmgScheduledShowsApi

    fun claimCodeApi(): TmgClaimCodeApi

    fun leaderboardsApi(): TmgLeaderboardsApi

    /** The users the signed-in user blocked. */
    fun relationsApi(): TmgRelationsApi

    /** Level definitions and users' levels, with the gateway's refusals mapped to typed exceptions. */
    fun levelsApi(): TmgLevelsApi

    fun inventoryApi(): TmgInventoryApi

    fun contestsApi(): TmgContestApi

    fun shoutoutApi(): io.wondrous.sns.api.tmg.shoutouts.TmgShoutoutApi

    /** Broadcast and streamer metadata, for the signed-in user. */
    fun metadataApi(): TmgMetadataApi

    /** Switches a broadcast's video features on and off, and sets its guest settings. */
    fun videoFeaturesApi(): io.wondrous.sns.api.tmg.videofeatures.TmgVideoFeaturesApi

    /** Upload URLs of the media service. */
    fun mediaApi(): io.wondrous.sns.api.tmg.media.TmgMediaApi

    /** Sends files to the media service's upload URLs. */
    fun mediaUploadApi(): io.wondrous.sns.api.tmg.media.TmgMediaUploadApi

    fun verificationApi(): io.wondrous.sns.api.tmg.verification.TmgVerificationApi

    fun nextDateApi(): io.wondrous.sns.api.tmg.nextdate.TmgNextDateApi

    fun nextGuestApi(): io.wondrous.sns.api.tmg.nextguest.TmgNextGuestApi

    fun videoCallApi(): io.wondrous.sns.api.tmg.videocall.TmgVideoCallApi

    /** Logs the client's events in batches. */
    fun eventsApi(): io.wondrous.sns.api.tmg.events.TmgEventsApi

    /** The user's shared chat conversations and conversation requests. */
    fun sharedChatApi(): io.wondrous.sns.api.tmg.sharedchat.TmgSharedChatApi

    /** The device's push subscription and the push events reported to the gateway. */
    fun notificationsApi(): io.wondrous.sns.api.tmg.notifications.TmgNotificationsApi
}
