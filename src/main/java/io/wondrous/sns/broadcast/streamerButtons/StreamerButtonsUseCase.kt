/*
 * Turns several config streams into the ordered lists of streamer buttons, overflow entries and
 * settings entries to show for a broadcast mode. Eight config sources are folded into one stream
 * of FeaturesToShow on/off flags. getStreamerOverflowConfig combines that stream with the
 * interface config's sort orders. It then strips each list first with filterForMode and then with
 * RemoveInactiveFeaturesPredicate. The sources are shared, so the features combination and each
 * caller reuse one upstream subscription per source while subscribed.
 */
package io.wondrous.sns.broadcast.streamerButtons

import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.functions.Function6
import io.reactivex.functions.Function8
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.BattlesConfig
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.NextDateConfig
import io.wondrous.sns.data.config.NextGuestConfig
import io.wondrous.sns.data.config.PollsConfig
import io.wondrous.sns.data.config.StreamerInterfaceConfig
import sns.rxjava.log.logOnNext

internal class StreamerButtonsUseCase constructor(
    configRepository: ConfigRepository,
    private val snsFeatures: SnsFeatures
) {

    /**
     * Built only by createFeaturesToShow; true means the matching button may stay, and
     * RemoveInactiveFeaturesPredicate reads every flag except levels.
     */
    data class FeaturesToShow(
        val editDescription: Boolean,
        val fanBlast: Boolean,
        val battles: Boolean,
        val challenges: Boolean,
        val levels: Boolean,
        val polls: Boolean,
        val goals: Boolean,
        val mute: Boolean,
        val guest: Boolean,
        val nextDate: Boolean,
        val nextGuest: Boolean,
        val magicMenu: Boolean,
        val streamTagging: Boolean
    )

    // Shared between the polls config and the features combination
    private val liveConfigs = configRepository.liveConfig
        .replay(1).refCount()

    /**
     * Reads through liveConfigs, so this stream and the features combination share one live config
     * subscription.
     */
    private val pollsConfigs = liveConfigs
        .map { it.getPollsConfig() }
        .share()

    /**
     * share() reuses one upstream subscription while any subscriber is connected, but unlike
     * liveConfigs it replays nothing to a subscriber that joins later.
     */
    private val streamerInterfaceConfigs = configRepository.streamerInterfaceConfig
        .share()

    private val nextGuestConfigs = configRepository.nextGuestConfig
        .share()

    private val nextDateConfigs = configRepository.nextDateConfig
        .share()

    private val battlesConfigs = configRepository.battlesConfig
        .share()

    private val featuresToShow: Observable<FeaturesToShow> = run {
        val challengesEnabled = configRepository.challengesConfig
            .map { it.isChallengesEnabled }
            .share()
        val levelsEnabled = configRepository.levelsConfig
            .map { it.isStreamerOverflowMenuActive }
            .share()
        // zip pairs faceUnityConfig and magicMenuConfig emissions one to one. Only the
        // faceUnityConfig flag is used, yet each result still waits for a matching magicMenuConfig
        // emission.
        val magicMenuEnabled = Observable.zip(
            configRepository.faceUnityConfig,
            configRepository.magicMenuConfig
        ) { fuConfig, _ -> fuConfig.isEnabled }
            .share()
        // Emits nothing until all eight sources have emitted, then rebuilds the flags on any
        // change of any source.
        Observable.combineLatest(
            liveConfigs, battlesConfigs, pollsConfigs, challengesEnabled,
            nextGuestConfigs, nextDateConfigs, levelsEnabled, magicMenuEnabled,
            Function8<LiveConfig, BattlesConfig, PollsConfig, Boolean, NextGuestConfig, NextDateConfig, Boolean, Boolean, FeaturesToShow>(this::createFeaturesToShow)
        )
            .share()
    }

    /**
     * Nothing is emitted until all six sources have emitted; the buttons of features that are off
     * are dropped, and distinctUntilChanged then drops results whose three lists equal the previous
     * ones.
     */
    fun getStreamerOverflowConfig(broadcastMode: BroadcastMode): Observable<StreamerOverflowConfig> =
        Observable.combineLatest(
            streamerInterfaceConfigs, featuresToShow, battlesConfigs,
            pollsConfigs, nextDateConfigs, nextGuestConfigs,
            Function6<StreamerInterfaceConfig, FeaturesToShow, BattlesConfig, PollsConfig, NextDateConfig, NextGuestConfig, StreamerOverflowConfig> { streamerInterfaceConfig, features, battles, polls, nextDate, nextGuest ->
                val inactive = RemoveInactiveFeaturesPredicate(features, streamerInterfaceConfig.getStreamerSettingsSortOrder().isNotEmpty())
                // Each list is filtered for the mode first and for inactive features second.
                // Settings availability is judged on the unfiltered settings order. For example, a
                // settings order of ["nextDate"] in NextDate mode yields an empty settings list
                // while "streamerSettings" still counts as available.
                StreamerOverflowConfig(
                    streamerButtonsSortOrder = filterForMode(streamerInterfaceConfig.getStreamerButtonsSortOrder(), broadcastMode).filterNot(inactive),
                    streamerOverflowSortOrder = filterForMode(streamerInterfaceConfig.getStreamerOverflowSortOrder(), broadcastMode).filterNot(inactive),
                    streamerSettingsSortOrder = filterForMode(streamerInterfaceConfig.getStreamerSettingsSortOrder(), broadcastMode).filterNot(inactive)
                )
            }
        ).distinctUntilChanged()
            .also { it.logOnNext("StreamerButtonsUseCase") { "Streamer overflow config updated" } }

    /**
     * Several flags need more than one condition. Battles needs both banner and gifts; nextGuest
     * is off when the config is featured, even if enabled. The gated features also need their
     * SnsFeature switched on.
     */
    private fun createFeaturesToShow(
        liveConfig: LiveConfig,
        battlesConfig: BattlesConfig,
        pollsConfig: PollsConfig,
        challengesEnabled: Boolean,
        nextGuestConfig: NextGuestConfig,
        nextDateConfig: NextDateConfig,
        levelsEnabled: Boolean,
        magicMenuEnabled: Boolean
    ) = FeaturesToShow(
        editDescription = liveConfig.getStreamDescriptionConfig().enabled,
        fanBlast = liveConfig.isFanBlastEnabled,
        battles = battlesConfig.isBattleBannerEnabled() && battlesConfig.isBattleGiftsEnabled(),
        polls = pollsConfig.enabled,
        goals = liveConfig.getGoalsConfig().enabled,
        mute = liveConfig.isMuteButtonEnabled(),
        guest = liveConfig.isGuestStreamingEnabled(),
        challenges = challengesEnabled,
        levels = levelsEnabled,
        nextGuest = snsFeatures.isEnabled(SnsFeature.NEXT_GUEST)
                && nextGuestConfig.isNextGuestEnabled()
                && !nextGuestConfig.isFeatured(),
        nextDate = snsFeatures.isEnabled(SnsFeature.NEXT_DATE)
                && nextDateConfig.isSkipLineEnabled()
                && nextDateConfig.isDateNightEnabled(),

        magicMenu = magicMenuEnabled,
        streamTagging = (snsFeatures.isEnabled(SnsFeature.STREAM_TAGGING)
                && liveConfig.getStreamTaggingConfig().enabled)
    )

    private companion object {
        const val defaultValue = 0

        // Drops the buttons that conflict with the current broadcast mode
        fun filterForMode(list: List<String>, mode: BroadcastMode): List<String> = when (mode) {
            is BroadcastMode.NextDate -> list.filterNot {
                // In NextDate mode, ["mute", "battles", "polls"] becomes ["mute"]. This mode keeps
                // its own nextDateSettings and nextDatePrompts keys.
                it in arrayOf("nextDate", "nextGuest", "nextGuestSettings", "battles", "polls", "guest")
            }
            is BroadcastMode.NextGuest -> list.filterNot {
                // NextGuest mode keeps nextGuestSettings but drops every next date key, as well as
                // battles, polls and guest.
                it in arrayOf("nextGuest", "nextDate", "nextDateSettings", "nextDatePrompts", "battles", "polls", "guest")
            }
            is BroadcastMode.Battle -> list.filterNot {
                // Battle mode drops all of the other modes' keys and guest, as does Poll mode
                // below.
                it in arrayOf("battles", "nextDate", "nextDateSettings", "nextDatePrompts", "nextGuest", "nextGuestSettings", "polls", "guest")
            }
            is BroadcastMode.Poll -> list.filterNot {
                it in arrayOf("polls", "nextDate", "nextDateSettings", "nextDatePrompts", "nextGuest", "nextGuestSettings", "battles", "guest")
            }
            else -> list
        }
    }
}
