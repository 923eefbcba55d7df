/*
 * Gathers the repositories of both backends behind the single DataComponent the live library
 * reads. The default component returns exactly what its constructor was given. Parameters without
 * a default must always be supplied. The rest default to null, and their getters throw
 * IllegalStateException through checkNotNull when the repository was not handed in. Tags are the
 * only derived member: one repository looks up the TagsSource in a map and delegates to the data
 * source found there.
 */
package io.wondrous.sns.data.di

import io.wondrous.sns.data.ClaimCodeRepository
import io.wondrous.sns.data.GiftsRepository
import io.reactivex.Observable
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
import sns.tags.data.SnsTagsDataSource
import sns.tags.data.SnsTagsRepository
import sns.tags.data.TagsSource

/**
 * The data component that the live builder hands to SnsLive, joining the repositories of the
 * Tmg and Parse backends.
 */
interface SnsDataComponent : DataComponent

/**
 * Nothing is checked at construction. A null optional repository fails only when its getter is
 * called, and it fails again on every call, since the failure is not stored. Callers pass the
 * optional ones by name, so any of them can be left out.
 */
class DefaultSnsDataComponent(
    private val streamHistory: StreamHistoryRepository,
    private val goals: GoalsRepository,
    private val scheduledShows: ScheduledShowsRepository,
    private val gifts: GiftsRepository,
    private val config: ConfigRepository,
    private val tagDataSources: Map<TagsSource, SnsTagsDataSource>,
    private val profile: SnsProfileRepository,
    private val userInfo: ProfileRepository,
    private val balances: SnsHostEconomy,
    private val claimCode: ClaimCodeRepository,
    private val leaderboards: LeaderboardsRepository,
    private val relations: RelationsRepository,
    private val levels: LevelRepository,
    private val inventory: InventoryRepository,
    private val payments: io.wondrous.sns.data.PaymentsRepository,
    private val contests: ContestsRepository,
    private val videos: VideoRepository? = null,
    private val follows: FollowRepository? = null,
    private val search: SearchRepository? = null,
    private val shoutouts: io.wondrous.sns.data.ShoutoutsRepository? = null,
    private val battles: io.wondrous.sns.data.BattlesRepository? = null,
    private val challenges: io.wondrous.sns.data.ChallengesRepository? = null,
    private val guests: io.wondrous.sns.data.VideoGuestRepository? = null,
    private val metadata: io.wondrous.sns.data.MetadataRepository? = null,
    private val nextDate: io.wondrous.sns.data.NextDateRepository? = null,
    private val videoCall: io.wondrous.sns.data.VideoCallRepository? = null,
    private val media: io.wondrous.sns.data.MediaRepository? = null,
    private val bouncers: io.wondrous.sns.data.BouncerRepository? = null,
    private val chat: io.wondrous.sns.data.ChatRepository? = null,
    private val nextGuest: io.wondrous.sns.data.NextGuestRepository? = null,
    private val rewards: io.wondrous.sns.data.RewardRepository? = null,
    private val promotions: io.wondrous.sns.data.PromotionRepository? = null,
    private val announcements: io.wondrous.sns.data.AnnouncementRepository? = null,
    private val events: io.wondrous.sns.data.events.EventsRepository? = null,
    private val sharedChat: io.wondrous.sns.data.SharedChatRepository? = null,
    private val globalLeaderboards: io.wondrous.sns.data.LeaderboardRepository? = null
) : SnsDataComponent {

    /**
     * Each source's tags come from its own data source; a source without one has none.
     */
    private val tags = object : SnsTagsRepository {
        // If the map has no entry for the source, this returns Observable.just(emptyList()), which
        // emits one empty list and then completes. Subscribers therefore see "no tags" rather than
        // an error or a stream that never emits. For example, with a single source mapped, asking
        // for any other source yields [] once.
        override fun getTags(source: TagsSource): Observable<List<sns.tags.data.model.Tag>> =
            tagDataSources[source]?.getTags() ?: Observable.just(emptyList())
    }

    // Each required repository is returned as it was handed in, with no wrapping, and it is the
    // same instance on every call.
    override fun streamHistory(): StreamHistoryRepository = streamHistory

    override fun goals(): GoalsRepository = goals

    override fun scheduledShows(): ScheduledShowsRepository = scheduledShows

    override fun gifts(): GiftsRepository = gifts

    override fun config(): ConfigRepository = config

    // Returns the single delegating repository built above, not a data source from the map.
    override fun tags(): SnsTagsRepository = tags

    override fun profile(): SnsProfileRepository = profile

    // userInfo and profile are separate parameters here, so a caller may pass the same object for
    // both or different ones.
    override fun userInfo(): ProfileRepository = userInfo

    override fun balances(): SnsHostEconomy = balances

    override fun payments(): io.wondrous.sns.data.PaymentsRepository = payments

    override fun claimCode(): ClaimCodeRepository = claimCode

    override fun leaderboards(): LeaderboardsRepository = leaderboards

    override fun relations(): RelationsRepository = relations

    override fun levels(): LevelRepository = levels

    override fun inventory(): InventoryRepository = inventory

    /** The broadcasts of the Parse backend; a component made without one has none to hand out. */
    override fun videos(): VideoRepository = checkNotNull(videos) { "No Parse backend: no broadcasts" }

    // As with videos, the message names the Parse backend because follows are one of the
    // repositories ParseDataComponent supplies.
    override fun follows(): FollowRepository = checkNotNull(follows) { "No Parse backend: no follows" }

    // Search is not a Parse repository, so its message names the missing filters instead.
    override fun search(): SearchRepository = checkNotNull(search) { "No search filters handed in" }

    // Contests is required, unlike its neighbours, so this getter cannot throw.
    override fun contests(): ContestsRepository = contests

    // Like every nullable getter below, this throws IllegalStateException carrying the given
    // message whenever the field is null.
    override fun shoutouts(): io.wondrous.sns.data.ShoutoutsRepository = checkNotNull(shoutouts) { "No shout-outs" }

    override fun battles(): io.wondrous.sns.data.BattlesRepository = checkNotNull(battles) { "No battles" }

    override fun challenges(): io.wondrous.sns.data.ChallengesRepository = checkNotNull(challenges) { "No challenges" }

    // Guests, like videos, follows and chat, is named in its message as coming from the Parse
    // backend.
    override fun guests(): io.wondrous.sns.data.VideoGuestRepository = checkNotNull(guests) { "No Parse backend: no guests" }

    override fun chat(): io.wondrous.sns.data.ChatRepository = checkNotNull(chat) { "No Parse backend: no chats" }

    override fun metadata(): io.wondrous.sns.data.MetadataRepository = checkNotNull(metadata) { "No metadata" }
    // nextDate and nextGuest are independent here, so either can be supplied without the other.
    override fun nextDate(): io.wondrous.sns.data.NextDateRepository = checkNotNull(nextDate) { "No next-date games" }

    override fun nextGuest(): io.wondrous.sns.data.NextGuestRepository = checkNotNull(nextGuest) { "No next-guest games" }

    override fun rewards(): io.wondrous.sns.data.RewardRepository = checkNotNull(rewards) { "No rewards" }

    override fun announcements(): io.wondrous.sns.data.AnnouncementRepository = checkNotNull(announcements) { "No announcements" }

    override fun promotions(): io.wondrous.sns.data.PromotionRepository = checkNotNull(promotions) { "No promotions" }

    override fun videoCall(): io.wondrous.sns.data.VideoCallRepository = checkNotNull(videoCall) { "No video calls" }

    override fun media(): io.wondrous.sns.data.MediaRepository = checkNotNull(media) { "No media uploads" }

    override fun bouncers(): io.wondrous.sns.data.BouncerRepository = checkNotNull(bouncers) { "No bouncers" }

    // A missing events repository fails here only when called, so code that publishes events must
    // be given one.
    override fun events(): io.wondrous.sns.data.events.EventsRepository = checkNotNull(events) { "No client events" }

    override fun sharedChat(): io.wondrous.sns.data.SharedChatRepository = checkNotNull(sharedChat) { "No shared chat" }

    // This is the last optional getter. It behaves like the others but is wrapped onto a second
    // line.
    override fun globalLeaderboards(): io.wondrous.sns.data.LeaderboardRepository =
        checkNotNull(globalLeaderboards) { "No Parse backend: no global leaderboards" }
}
