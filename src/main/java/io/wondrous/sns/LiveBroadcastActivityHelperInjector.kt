/*
 * Fills every field of a LiveBroadcastActivityHelperKt in one pass. inject looks up the component
 * from the fragment's context and opens one ViewModelProvider on the fragment's activity, backed
 * by the private Factory. It assigns the view models first, then the repositories, preferences and
 * helpers. Most of those come from the component, and a few are built here over the application
 * context. Factory constructs six view model classes by hand and asks the component for any other
 * class. Because the provider is scoped to the activity, the helper gets the same view model
 * instances as any other activity-scoped caller.
 */
package io.wondrous.sns

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeatures
import io.wondrous.sns.broadcast.BroadcastAnimationsViewModel
import io.wondrous.sns.broadcast.BroadcastDataViewModel
import io.wondrous.sns.broadcast.BroadcastLevelsViewModel
import io.wondrous.sns.broadcast.BroadcastViewModel
import io.wondrous.sns.broadcast.VideoEventsViewModel
import io.wondrous.sns.broadcast.events.RuntimeBroadcastEventManager
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.broadcast.service.StreamingServiceProviderFactory
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigationFragmentInjector
import io.wondrous.sns.challenges.onboarding.ChallengesOnboardingInjector
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.LevelRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.PollsRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.RewardRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.economy.purchases.TmgLocalPurchaseInfoRepository
import io.wondrous.sns.data.economy.purchases.TmgLocalPurchasePersistenceLayerFileImpl
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.economy.GesturesPreferenceHelper
import io.wondrous.sns.economy.UnlockablesDiskCacheCleaner
import io.wondrous.sns.followers.FollowersViewModel
import io.wondrous.sns.followers.followersViewModelFactory
import io.wondrous.sns.goals.viewmodel.GoalsViewModel
import io.wondrous.sns.livebonus.LiveBonusViewModel
import io.wondrous.sns.liveonboarding.LiveOnboardingViewModel
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.nextguest.LiveNextGuestViewModel
import io.wondrous.sns.nextguest.navigation.LiveNextGuestNavigationViewModel
import io.wondrous.sns.polls.end.PollsEndViewModel
import io.wondrous.sns.polls.start.PollsStartViewModel
import io.wondrous.sns.polls.votes.PollsVoteViewModel
import io.wondrous.sns.profile.roadblock.ProfileRoadblockTriggerViewModel
import io.wondrous.sns.rewards.RewardMenuTooltipPreference
import io.wondrous.sns.rewards.RewardsMenuViewModel
import io.wondrous.sns.rewards.RewardsViewModel
import io.wondrous.sns.streamer.effects.StreamerTouchUpSelectedPreference
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.ui.views.lottie.LottieAnimationManager
import io.wondrous.sns.util.MiniProfileManager
import io.wondrous.sns.videofeatures.VideoFeaturesViewModel

/**
 * Fills a [LiveBroadcastActivityHelperKt] from the live library's component: its repositories and
 * services (the broadcast service's provider for the screen's activity, as the live previews get
 * theirs), and the view models of the stream screen's activity ([fragment]'s), so that the helper
 * shares them with the screen and its pages (guests, next guest, broadcast state). The view models
 * without an `@Inject` constructor are built here over the component's repositories, as their own
 * screens build them.
 */
internal class LiveBroadcastActivityHelperInjector(private val fragment: Fragment) : SnsInjector<LiveBroadcastActivityHelperKt> {

    /**
     * LiveBroadcastActivityHelper.create calls this before start(), and start() reads
     * videoRepository, configRepository, helper, appSpecifics, trackerHelper, clock,
     * sourceProvider and levelsViewModel. All of those are set here, so inject must finish first.
     */
    override fun inject(target: LiveBroadcastActivityHelperKt) {
        // requireContext and requireActivity throw when the fragment is not attached, so injection
        // needs an attached fragment.
        val component = Injector.get(fragment.requireContext())
        val activity = fragment.requireActivity()
        // The application context, not the activity, goes to the gesture preferences, the purchase
        // file store and the unlockables cleaner built below.
        val context: Context = activity.applicationContext
        // The preferences and the clock are fetched once and reused. The reward tooltip and
        // touch-up preferences share the preferences, and the clock field, the tooltip preference
        // and the cleaner share the clock.
        val preferences = component.get(SharedPreferences::class.java)
        val clock = component.get(SnsClock::class.java)
        // The provider keys instances by class in the activity's ViewModelStore. Factory.create
        // runs only the first time a class is requested there, and later requests from any
        // activity-scoped provider get the stored instance.
        val models = ViewModelProvider(activity, Factory(component))

        // Each models[...] lookup returns the stored instance, or builds one through Factory and
        // stores it.
        target.broadcastAnimationsViewModel = models[BroadcastAnimationsViewModel::class.java]
        target.broadcastViewModel = models[BroadcastDataViewModel::class.java]
        target.broadcastLevelsViewModel = models[BroadcastViewModel::class.java]
        // Challenges onboarding and guest navigation view models come from their own injectors
        // rather than from this provider and Factory.
        target.challengesOnboardingViewModel = ChallengesOnboardingInjector.viewModel(fragment)
        // Followers use a separate provider with their own factory over the same activity store,
        // so Factory is never asked for FollowersViewModel.
        target.followersViewModel = ViewModelProvider(activity, followersViewModelFactory(component))[FollowersViewModel::class.java]
        target.goalsViewModel = models[GoalsViewModel::class.java]
        target.guestNavigationViewModel = GuestNavigationFragmentInjector.viewModel(fragment, component)
        target.guestViewModel = models[GuestViewModel::class.java]
        target.levelsViewModel = models[BroadcastLevelsViewModel::class.java]
        target.liveBonusViewModel = models[LiveBonusViewModel::class.java]
        target.nextGuestNavigationViewModel = models[LiveNextGuestNavigationViewModel::class.java]
        target.nextGuestViewModel = models[LiveNextGuestViewModel::class.java]
        target.liveOnboardingViewModel = models[LiveOnboardingViewModel::class.java]
        target.pollsEndViewModel = models[PollsEndViewModel::class.java]
        target.pollsStartViewModel = models[PollsStartViewModel::class.java]
        target.pollsVoteViewModel = models[PollsVoteViewModel::class.java]
        target.rewardsMenuViewModel = models[RewardsMenuViewModel::class.java]
        target.rewardsViewModel = models[RewardsViewModel::class.java]
        target.profileRoadblockTriggerViewModel = models[ProfileRoadblockTriggerViewModel::class.java]
        target.videoEventsViewModel = models[VideoEventsViewModel::class.java]
        target.videoFeaturesViewModel = models[VideoFeaturesViewModel::class.java]

        target.appSpecifics = component.get(SnsAppSpecifics::class.java)
        // The streaming service provider is made for this activity. The helper binds it to its
        // StreamingServiceHolder in start and unbinds it in release.
        target.sourceProvider = component.get(StreamingServiceProviderFactory::class.java).provide(activity)
        target.chatRepository = component.get(ChatRepository::class.java)
        target.configRepository = component.get(ConfigRepository::class.java)
        target.features = component.get(SnsFeatures::class.java)
        target.gesturesPreferenceHelper = GesturesPreferenceHelper(context)
        target.featureRepository = component.get(GiftsRepository::class.java)
        target.helper = component.get(ImageLoader::class.java)
        target.inventoryRepository = component.get(InventoryRepository::class.java)
        target.tooltipsHelper = component.get(LiveBroadcastTooltipsHelper::class.java)
        target.utilHelper = component.get(LiveFlags::class.java)
        target.lottieAnimation = LottieAnimationManager(activity)
        target.utilProvider = component.get(MiniProfileManager::class.java)
        target.subscriptionFactory = component.get(NavigationController.LiveFeedControllerFactory::class.java)
        target.pollsRepository = component.get(PollsRepository::class.java)
        target.dataRepository = component.get(ProfileRepository::class.java)
        // The purchase info repository is built fresh on each injection over a file-backed
        // persistence layer, not taken from the component.
        target.purchaseInfoRepository = TmgLocalPurchaseInfoRepository(TmgLocalPurchasePersistenceLayerFileImpl(context))
        target.rewardMenuTooltipPreference = RewardMenuTooltipPreference(preferences, clock)
        // A new event manager is created for each injection.
        target.broadcastEventManager = RuntimeBroadcastEventManager()
        target.rxRepository = component.get(RxTransformer::class.java)
        target.clock = clock
        target.profileRepository = component.get(SnsProfileRepository::class.java)
        target.touchUpHelper = component.get(MiniProfileManager::class.java)
        target.touchUpPreference = StreamerTouchUpSelectedPreference(preferences)
        target.trackerHelper = component.get(SnsTracker::class.java)
        // The cleaner reads target.configRepository and target.gesturesPreferenceHelper, so this
        // line must stay after the lines that set those two fields.
        target.unlockablesCleaner = UnlockablesDiskCacheCleaner(target.configRepository, context, clock, target.gesturesPreferenceHelper)
        target.videoRepository = component.get(VideoRepository::class.java)
        // The component's general view model factory is handed to the helper as well, separate
        // from the Factory used above.
        target.viewModelFactory = component.viewModelFactory()
    }

    /** The component's view models, and those that its `@Inject` constructors can't build. */
    private class Factory(private val component: SnsComponent) : ViewModelProvider.Factory {

        /**
         * The unchecked cast holds because each branch builds the very class it matched, and the
         * fallback asks the component for modelClass itself.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            // Matching is by exact class, so a subclass of a listed model falls through to the
            // component.
            GoalsViewModel::class.java -> GoalsViewModel(
                component.get(GoalsRepository::class.java), component.get(RxTransformer::class.java), component.get(SnsAppSpecifics::class.java))
            // The levels model draws on five component repositories, among them the same
            // ConfigRepository and InventoryRepository that inject assigns to the helper.
            BroadcastLevelsViewModel::class.java -> BroadcastLevelsViewModel(
                component.get(LevelRepository::class.java), component.get(GiftsRepository::class.java), component.get(ConfigRepository::class.java),
                component.get(InventoryRepository::class.java), component.get(MetadataRepository::class.java))
            PollsEndViewModel::class.java -> PollsEndViewModel(component.get(PollsRepository::class.java), component.get(ConfigRepository::class.java))
            // RewardsViewModel takes the component's Application as its context, not the activity.
            RewardsViewModel::class.java -> RewardsViewModel(
                component.get(Application::class.java), component.get(RewardRepository::class.java), component.get(SnsAppSpecifics::class.java))
            // VideoEventsViewModel is built with no arguments, so each activity store holds its
            // own fresh instance.
            VideoEventsViewModel::class.java -> VideoEventsViewModel()
            VideoFeaturesViewModel::class.java -> VideoFeaturesViewModel(
                component.get(SnsAppSpecifics::class.java), component.get(MetadataRepository::class.java), component.get(ConfigRepository::class.java))
            else -> component.get(modelClass)
        } as T
    }
}
