/*
 * Leaderboard model that hands data loading to the given LeaderboardSource through Kotlin
 * delegation and adds flags and following. Two flags come from the leaderboard config and one from
 * the live config. The title and subtitle checks read fixed LeaderboardProperties values.
 * followUser picks a source string from the leaderboard type, then follows or unfollows on the IO
 * scheduler and delivers the result on the main thread. The FollowRepository comes from a Provider
 * and is fetched on each call.
 */
package io.wondrous.sns.leaderboard.fragment

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.config.LeaderboardConfig
import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.source.LeaderboardSource
import javax.inject.Provider

class LeaderboardModel(
    private val source: LeaderboardSource,
    private val followRepository: Provider<FollowRepository>,
    configRepository: ConfigRepository,
    private val leaderboardType: LeaderboardType,
    private val leaderboardProperties: LeaderboardProperties
) : LeaderboardMvp.Model, LeaderboardSource by source {

    override val liveIndicatorEnabled: Observable<Boolean>

    override val swipeLiveContestLeaderboardEnabled: Observable<Boolean>

    override val modalDisplayEnabled: Observable<Boolean>

    override fun isTitleVisible(): Boolean {
        return leaderboardProperties.isLiveNowNavigateToStream
    }

    override fun isSubtitleVisible(): Boolean {
        return leaderboardProperties.isBannerClickedByViewer
    }

    init {
        // replay(1).refCount() shares one upstream subscription while anyone listens and gives
        // late subscribers the last value; the upstream is subscribed again after all leave.
        liveIndicatorEnabled = configRepository.leaderboardConfig
            .map(LeaderboardConfig::isShowLiveIndicator)
            .replay(1).refCount()
        swipeLiveContestLeaderboardEnabled = configRepository.leaderboardConfig
            .map(LeaderboardConfig::isSwipeLiveContestLeaderboardEnabled)
            .replay(1).refCount()
        // Not shared, so each subscriber maps the live config separately.
        modalDisplayEnabled = configRepository.liveConfig.map { config -> config.getAnnouncementsConfig().modalDisplayEnabled }
    }

    override fun followUser(@TmgUserId tmgUserId: String, toFollow: Boolean): Completable = run {
        // Chosen eagerly, so an unsupported Global sort throws IllegalArgumentException when
        // followUser is called, not as a Completable error; DIAMONDS gives
        // "streamer_profile_top_diamonds_leaderboard". Unfollowing ignores the string.
        val source = when (leaderboardType) {
            is LeaderboardType.Global -> when (leaderboardType.leaderboardId) {
                GlobalLeaderboardSort.POPULAR -> "streamer_profile_most_popular_leaderboard"
                GlobalLeaderboardSort.DIAMONDS -> "streamer_profile_top_diamonds_leaderboard"
                else -> throw IllegalArgumentException("We not support leaderboard type: $leaderboardType")
            }
            is LeaderboardType.Contest -> "contest_leaderboard"
        }
        (if (toFollow) followRepository.get().followUser(tmgUserId, source, null) else followRepository.get().unfollowUser(tmgUserId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
