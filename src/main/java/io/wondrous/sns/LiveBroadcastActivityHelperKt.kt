/*
 * Declares the dependencies a live broadcast screen works with as lateinit properties, which must
 * be assigned from outside before any of them is read. Reading one early throws
 * UninitializedPropertyAccessException. Twenty-one of them are view models marked with the
 * @ViewModel annotation; the rest are repositories, preferences, helpers and a
 * ViewModelProvider.Factory. The class is abstract and internal and declares no abstract members,
 * so any instance is a subclass within this module.
 */
package io.wondrous.sns

import androidx.lifecycle.ViewModelProvider
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.sns.features.SnsFeatures
import io.wondrous.sns.broadcast.BroadcastAnimationsViewModel
import io.wondrous.sns.broadcast.BroadcastDataViewModel
import io.wondrous.sns.broadcast.BroadcastLevelsViewModel
import io.wondrous.sns.broadcast.BroadcastViewModel
import io.wondrous.sns.broadcast.VideoEventsViewModel
import io.wondrous.sns.broadcast.events.RuntimeBroadcastEventManager
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigationViewModel
import io.wondrous.sns.challenges.onboarding.ChallengesOnboardingViewModel
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.PollsRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.PurchaseInfoRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.economy.GesturesPreferenceHelper
import io.wondrous.sns.economy.UnlockablesDiskCacheCleaner
import io.wondrous.sns.followers.FollowersViewModel
import io.wondrous.sns.goals.viewmodel.GoalsViewModel
import io.wondrous.sns.livebonus.LiveBonusViewModel
import io.wondrous.sns.liveonboarding.LiveOnboardingViewModel
import io.wondrous.sns.nextguest.NextGuestViewModel
import io.wondrous.sns.nextguest.navigation.NextGuestNavigationViewModel
import io.wondrous.sns.polls.end.PollsEndViewModel
import io.wondrous.sns.polls.start.PollsStartViewModel
import io.wondrous.sns.polls.votes.PollsVoteViewModel
import io.wondrous.sns.profile.roadblock.ProfileRoadblockTriggerViewModel
import io.wondrous.sns.rewards.RewardMenuTooltipPreference
import io.wondrous.sns.rewards.RewardsMenuViewModel
import io.wondrous.sns.rewards.RewardsViewModel
import io.wondrous.sns.streamer.effects.StreamerTouchUpSelectedPreference
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.videofeatures.VideoFeaturesViewModel
import io.wondrous.sns.ui.views.lottie.AnimationsManager
import io.wondrous.sns.util.MiniProfileManager as StreamerProfileManager
import io.wondrous.sns.tracking.SnsTracker
import com.meetme.util.time.SnsClock
import io.wondrous.sns.broadcast.service.StreamingServiceProvider as SourceProvider
import io.wondrous.sns.nav.NavigationController

internal abstract class LiveBroadcastActivityHelperKt {

    @ViewModel
    lateinit var broadcastAnimationsViewModel: BroadcastAnimationsViewModel

    /**
     * Typed BroadcastDataViewModel. BroadcastViewModel lives in broadcastLevelsViewModel and
     * BroadcastLevelsViewModel in levelsViewModel, so look up these three fields by type, not by
     * name.
     */
    @ViewModel
    lateinit var broadcastViewModel: BroadcastDataViewModel

    @ViewModel
    lateinit var broadcastLevelsViewModel: BroadcastViewModel

    @ViewModel
    lateinit var challengesOnboardingViewModel: ChallengesOnboardingViewModel

    @ViewModel
    lateinit var followersViewModel: FollowersViewModel

    @ViewModel
    lateinit var goalsViewModel: GoalsViewModel

    @ViewModel
    lateinit var guestNavigationViewModel: GuestNavigationViewModel

    @ViewModel
    lateinit var guestViewModel: GuestViewModel

    @ViewModel
    lateinit var levelsViewModel: BroadcastLevelsViewModel

    @ViewModel
    lateinit var liveBonusViewModel: LiveBonusViewModel

    @ViewModel
    lateinit var nextGuestNavigationViewModel: NextGuestNavigationViewModel

    @ViewModel
    lateinit var nextGuestViewModel: NextGuestViewModel

    @ViewModel
    lateinit var liveOnboardingViewModel: LiveOnboardingViewModel

    @ViewModel
    lateinit var pollsEndViewModel: PollsEndViewModel

    @ViewModel
    lateinit var pollsStartViewModel: PollsStartViewModel

    @ViewModel
    lateinit var pollsVoteViewModel: PollsVoteViewModel

    @ViewModel
    lateinit var rewardsMenuViewModel: RewardsMenuViewModel

    @ViewModel
    lateinit var rewardsViewModel: RewardsViewModel

    @ViewModel
    lateinit var profileRoadblockTriggerViewModel: ProfileRoadblockTriggerViewModel

    @ViewModel
    lateinit var videoEventsViewModel: VideoEventsViewModel

    @ViewModel
    lateinit var videoFeaturesViewModel: VideoFeaturesViewModel

    lateinit var appSpecifics: SnsAppSpecifics

    /**
     * SourceProvider is an import alias for StreamingServiceProvider.
     */
    lateinit var sourceProvider: SourceProvider

    lateinit var chatRepository: ChatRepository

    lateinit var configRepository: ConfigRepository

    lateinit var features: SnsFeatures

    lateinit var gesturesPreferenceHelper: GesturesPreferenceHelper

    lateinit var featureRepository: GiftsRepository

    lateinit var helper: ImageLoader

    lateinit var inventoryRepository: InventoryRepository

    lateinit var tooltipsHelper: LiveBroadcastTooltipsHelper

    lateinit var utilHelper: LiveFlags

    lateinit var lottieAnimation: AnimationsManager

    lateinit var utilProvider: MiniProfileManager

    lateinit var subscriptionFactory: NavigationController.LiveFeedControllerFactory

    lateinit var pollsRepository: PollsRepository

    /**
     * ProfileRepository here and SnsProfileRepository in profileRepository are distinct types;
     * pick the field by the type a call needs.
     */
    lateinit var dataRepository: ProfileRepository

    lateinit var purchaseInfoRepository: PurchaseInfoRepository

    lateinit var rewardMenuTooltipPreference: RewardMenuTooltipPreference

    lateinit var broadcastEventManager: RuntimeBroadcastEventManager

    lateinit var rxRepository: RxTransformer

    lateinit var clock: SnsClock

    lateinit var profileRepository: SnsProfileRepository

    /**
     * StreamerProfileManager is only an import alias for MiniProfileManager, so this field and
     * utilProvider hold the same type.
     */
    lateinit var touchUpHelper: StreamerProfileManager

    lateinit var touchUpPreference: StreamerTouchUpSelectedPreference

    lateinit var trackerHelper: SnsTracker

    lateinit var unlockablesCleaner: UnlockablesDiskCacheCleaner

    lateinit var videoRepository: VideoRepository

    /**
     * The androidx ViewModelProvider.Factory interface, the standard hook for building ViewModel
     * instances that take constructor arguments.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
}
