/*
 * Builds the ordered list of tools-menu entries for the current user from config, VIP, challenge
 * and profile-metadata streams, and exposes a loading flag derived from that list. Most sources
 * are wrapped with toResult, subscribed on the io scheduler and shared through
 * replay(1).refCount(), so downstream users share one upstream subscription and a late one gets
 * the latest value. toolsMenuItems joins seven streams with combineLatest, which emits only after
 * every one has produced a value and then again on each change, and turns menuItems into entries
 * in their given order.
 */
package io.wondrous.sns.toolsmenu

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.toResult
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function7
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.challenges.usecase.ChallengesGetUseCase
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.ToolsMenuItemType
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.StreamerProfileParams
import io.wondrous.sns.data.model.inventory.VipStatus
import io.wondrous.sns.data.model.inventory.calculateVip1Progress
import io.wondrous.sns.data.model.inventory.calculateWeightedProgress
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.inventory.UserVipTierUseCase
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute
import io.wondrous.sns.util.DateUtils
import java.util.Calendar
import java.util.Date
import org.funktionale.option.Option
import org.funktionale.option.toOption
import com.meetme.util.time.SnsClock as Clock
import io.wondrous.sns.tracking.SnsTracker as Tracker

/**
 * menuItems decides which entries may appear and in what order. Every stream is built in a
 * property initializer at construction, but none does work until toolsMenuItems, isLoading or
 * itemClicks is subscribed.
 */
class ToolsMenuViewModel(
    private val metadataRepository: MetadataRepository,
    configRepository: ConfigRepository,
    private val snsFeatures: SnsFeatures,
    snsProfileRepository: SnsProfileRepository,
    inventoryRepository: InventoryRepository,
    userVipTierUseCase: UserVipTierUseCase,
    getChallengesUseCase: ChallengesGetUseCase,
    private val menuTitle: String?,
    private val suppressTracking: Boolean,
    private val menuItems: List<ToolsMenuItemType>,
    private val clock: Clock,
    private val tracker: Tracker
): ViewModel() {

    private val itemClickedSubject = PublishSubject.create<Pair<ToolsMenuItem, NavigationRoute?>>()
    /**
     * hide() keeps callers from casting back to the subject. replay(1) hands a subscriber that
     * joins while another is still connected the most recent item and route pair.
     */
    val itemClicks: Observable<Pair<ToolsMenuItem, NavigationRoute?>> = itemClickedSubject.hide()
        .replay(1)
        .refCount()

    // Config data sources
    private val liveConfig = configRepository.liveConfig
        .toResult()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    private val userVipTier = userVipTierUseCase
        .vipTier
        .toResult()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    private val vipStatus = inventoryRepository
        .vipStatus
        .toResult()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    private val levelsConfig = configRepository.levelsConfig
        .toResult()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * Only whether the config loaded matters: a successful non-null result becomes
     * Some(SocialMedia), anything else None. It is not replayed, so each subscriber gets its own
     * upstream subscription.
     */
    private val socialMedia = configRepository.socialsConfig
        .toResult()
        .map {
            (it as? Result.Success)
                ?.data
                ?.let { SocialMedia }
                .toOption()
        }
        .subscribeOn(Schedulers.io())

    /**
     * Its value is ignored in toolsMenuItems; it only holds back the combined list until it has
     * emitted.
     */
    private val nextDateConfig = configRepository.nextDateConfig
        .toResult()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * Emits None when live config failed, lacks the flag or has it off; otherwise it follows the
     * VIP status and tier pair. switchMap drops the previous inner stream whenever live config
     * emits again.
     */
    private val vipInfo: Observable<Option<VipInfo>> = liveConfig
        .switchMap { liveConfigResult ->
            (liveConfigResult as? Result.Success)
                ?.data
                ?.showVip1BadgeInProfileInfo
                ?.let { showVip1Badge ->
                    if (showVip1Badge) {
                        Observable
                            .combineLatest(
                                vipStatus,
                                userVipTier,
                                BiFunction<Result<VipStatus>, Result<SnsBadgeTier>, Option<VipInfo>> { vipStatusResult, userTierResult ->
                                    if (userTierResult is Result.Success && vipStatusResult is Result.Success) {
                                        val vipTier = userTierResult.data
                                        // Time left until the next date, or until the VIP status runs out
                                        val info = if (vipTier == SnsBadgeTier.TIER_NONE) {
                                            // With now at 1_000 and a next date epoch of 5_000,
                                            // expirationMillis is 4_000.
                                            VipInfo(
                                                vipTier,
                                                vipStatusResult.data.calculateVip1Progress(),
                                                DateUtils.getNextDateEpoch(
                                                    Calendar.getInstance().apply { time = Date(clock.now()) }
                                                ) - clock.now()
                                            )
                                        } else {
                                            // Progress here uses the weighted calculation instead
                                            // of the VIP1 one. With endDate 10_000 and now 4_000,
                                            // expirationMillis is 6_000.
                                            val vipStatus = vipStatusResult.data
                                            // A tiered user uses the end date when it is set, else
                                            // the next date epoch. An end date already past
                                            // gives a negative value.
                                            VipInfo(
                                                vipTier,
                                                vipStatus.calculateWeightedProgress(),
                                                (vipStatus.endDate
                                                    ?: DateUtils.getNextDateEpoch(
                                                        Calendar.getInstance().apply { time = Date(clock.now()) }
                                                    )) - clock.now()
                                            )
                                        }
                                        info.toOption()
                                    } else {
                                        Option.None
                                    }
                                }
                            )
                    } else {
                        Observable.just<Option<VipInfo>>(Option.None)
                    }
                }
                ?: Observable.just<Option<VipInfo>>(Option.None)
        }

    private val currentUserId = snsProfileRepository.getUserId()
        .subscribeOn(Schedulers.io())

    /**
     * onErrorReturnItem only guards the config lookup, turning its failure into disabled. An error
     * from unviewedChallengeCount is not caught here and reaches toolsMenuItems, which then ends
     * with an empty list.
     */
    private val challenges = configRepository.challengesConfig
        .map { it.isChallengesEnabled }
        .onErrorReturnItem(false)
        .subscribeOn(Schedulers.io())
        .switchMap {
            if (it) {
                getChallengesUseCase.unviewedChallengeCount
                    .subscribeOn(Schedulers.io())
                    .map<Option<Challenges>> { Option.Some(Challenges(it)) }
            } else {
                Observable.just<Option<Challenges>>(Option.None)
            }
        }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    private val profileParams = listOf(
        StreamerProfileParams.TOP_FANS,
        StreamerProfileParams.BALANCE,
        StreamerProfileParams.COUNTERS
    )
    private val profileParamKeys = profileParams.map { it.value }

    /**
     * Copies the base keys into a fresh list so profileParamKeys itself never changes, then adds
     * LEVEL only when the levels config loaded with streamer levels on. Enabled gives four keys;
     * disabled or failed gives three.
     */
    private val levelApiValues: Observable<List<String>> = levelsConfig
        .map<List<String>> {
            val apiValues = ArrayList<String>(profileParamKeys)
            if (it is Result.Success && it.data.isStreamerEnabled) {
                apiValues.add(StreamerProfileParams.LEVEL.value)
            }
            apiValues
        }
        .onErrorReturn { profileParamKeys }

    /**
     * Refetches profile variables whenever the user id or key list changes, and switchMap drops
     * any request still in flight. toResult wraps the output as Result values, which the
     * TOP_GIFTERS and VIEWER_LEVEL branches check for Success.
     */
    private val metadata = currentUserId
        .switchMap { profileId ->
            levelApiValues
                .switchMap { keys ->
                    metadataRepository.getProfileVariables(profileId, keys)
                }
                .toResult()
        }
        .share()

    private val menuTitleOption = Observable.just(menuTitle.toOption())

    /**
     * liveConfig, levelsConfig and nextDateConfig are read only to hold back the first list until
     * they emit. Item types without a branch map to null and are dropped by mapNotNull, as are
     * entries whose data is missing. A type repeated in menuItems yields repeated entries. Any
     * upstream error ends the stream with one empty list.
     */
    val toolsMenuItems: Observable<List<ToolsMenuItem>> = Observable
        .combineLatest(
            liveConfig,
            levelsConfig,
            challenges,
            metadata,
            socialMedia,
            vipInfo,
            nextDateConfig,
            Function7 { _, _, challengesOption, metadataResult, socialMedia, vipInfo, _ ->
                menuItems.mapNotNull<ToolsMenuItemType, ToolsMenuItem> { itemType ->
                    when (itemType) {
                        ToolsMenuItemType.CHALLENGES -> challengesOption.orNull()
                        ToolsMenuItemType.SOCIAL_MEDIA -> socialMedia.orNull()
                        // Needs at least three leaderboard entries and takes the first three in
                        // order. With two entries the item is dropped; with five, entries 0, 1 and
                        // 2 are kept.
                        ToolsMenuItemType.TOP_GIFTERS ->
                            (metadataResult as? Result.Success)
                                ?.data
                                ?.takeIf { it.leaderboardItems.orEmpty().size >= 3 }
                                ?.let {
                                    TopGifters(
                                        it.leaderboardItems!![0],
                                        it.leaderboardItems[1],
                                        it.leaderboardItems[2],
                                        it.firstName,
                                        it.tmgUserId
                                    )
                                }
                        // Left out when metadata failed or carries no viewer level.
                        ToolsMenuItemType.VIEWER_LEVEL ->
                            (metadataResult as? Result.Success)
                                ?.data
                                ?.userLevelProfile?.viewer
                                ?.let { ViewerLevel(it) }
                        ToolsMenuItemType.VIP_STATUS -> vipInfo.orNull()
                        else -> null
                    }
                }
            }
        )
        .onErrorReturn { emptyList() }

    /**
     * Emits true first, then false with each list, including the empty list after an error. It
     * never goes back to true once a list has arrived.
     */
    val isLoading = toolsMenuItems
        .map { false }
        .startWith(true)
}
