package io.wondrous.sns.data.di

import io.wondrous.sns.data.ClaimCodeRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.LeaderboardsRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import sns.tags.data.SnsTagsRepository

/**
 * The live library's data: the repositories its screens and components read.
 */
interface DataComponent {

    fun streamHistory(): StreamHistoryRepository

    fun goals(): GoalsRepository

    fun scheduledShows(): ScheduledShowsRepository

    fun gifts(): GiftsRepository

    /**
     * The live config, from the gateway's config service.
     */
    fun config(): ConfigRepository

    /**
     * Stream tags, by the source they belong to.
     */
    fun tags(): SnsTagsRepository

    /**
     * The signed-in user's profile and the profiles of others, from the gateway.
     */
    fun profile(): SnsProfileRepository

    /**
     * The signed-in user and the mini profiles of others, as the live screens show them.
     */
    fun userInfo(): ProfileRepository

    /**
     * The signed-in user's balance of the gift currency.
     */
    fun balances(): SnsHostEconomy

    /** The payment product catalogs, orders and their confirmation. */
    fun payments(): io.wondrous.sns.data.PaymentsRepository

    fun claimCode(): ClaimCodeRepository

    /**
     * Users' diamond records and personal leaderboards.
     */
    fun leaderboards(): LeaderboardsRepository

    /**
     * The users the signed-in user blocked.
     */
    fun relations(): RelationsRepository

    /**
     * The level catalog, users' levels and their changes.
     */
    fun levels(): LevelRepository

    /**
     * The items users hold (gifts, VIP keys ...) and the signed-in user's VIP status.
     */
    fun inventory(): InventoryRepository

    /**
     * Broadcasts: one by its id or its streamer, the live feeds, and what is done with a broadcast.
     */
    fun videos(): VideoRepository

    /**
     * Whom the signed-in user follows.
     */
    fun follows(): FollowRepository

    /**
     * The live feeds' search filters: those the user saved, else the live config's defaults.
     */
    fun search(): SearchRepository

    /**
     * The running contests, their leaderboards and users' standings in them.
     */
    fun contests(): ContestsRepository

    /** The shout-outs a viewer sends in a broadcast. */
    fun shoutouts(): io.wondrous.sns.data.ShoutoutsRepository

    /** Battles between two streamers: opponents, tags, challenges, the battles running now. */
    fun battles(): io.wondrous.sns.data.BattlesRepository

    /** The signed-in user's challenges, their prizes and realtime progress. */
    fun challenges(): io.wondrous.sns.data.ChallengesRepository

    /** The guests of broadcasts: viewers' requests to join, and the guests streaming in a broadcast. */
    fun guests(): io.wondrous.sns.data.VideoGuestRepository

    /** Broadcasts' chats: their messages, gifts and participants, live, and sending a message. */
    fun chat(): io.wondrous.sns.data.ChatRepository

    /** Streamer profiles, broadcasts' metrics, guest display and video features, broadcasts' messages. */
    fun metadata(): io.wondrous.sns.data.MetadataRepository
    /** The next-date game: its queue, love meter, dates history and date nights. */
    fun nextDate(): io.wondrous.sns.data.NextDateRepository

    /** The next-guest game: its queue, contestants and settings. */
    fun nextGuest(): io.wondrous.sns.data.NextGuestRepository

    /** The rewarded offers' config (offers and placements). */
    fun rewards(): io.wondrous.sns.data.RewardRepository

    /** The announcements of the live feed. */
    fun announcements(): io.wondrous.sns.data.AnnouncementRepository

    /** The promotions (the live bonus), their realtime messages, and the onboardings completed. */
    fun promotions(): io.wondrous.sns.data.PromotionRepository

    /** Video calls: starting, answering and their notifications. */
    fun videoCall(): io.wondrous.sns.data.VideoCallRepository

    /** Media uploads: the files attached to stream reports. */
    fun media(): io.wondrous.sns.data.MediaRepository

    /** The streamer's bouncers. */
    fun bouncers(): io.wondrous.sns.data.BouncerRepository

    /** The client events, kept on the device and sent in batches. */
    fun events(): io.wondrous.sns.data.events.EventsRepository

    /** The shared chat's conversations. */
    fun sharedChat(): io.wondrous.sns.data.SharedChatRepository

    /** The global leaderboards (top diamonds, most popular), a page at a time. */
    fun globalLeaderboards(): io.wondrous.sns.data.LeaderboardRepository
}
