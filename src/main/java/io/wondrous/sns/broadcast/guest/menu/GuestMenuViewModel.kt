package io.wondrous.sns.broadcast.guest.menu

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.toResults
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.profile.ProfileIntentResult
import io.reactivex.schedulers.Schedulers

class GuestMenuViewModel(
        val args: GuestMenuArgs,
        val configRepository: ConfigRepository,
        val profileRepository: ProfileRepository,
        private val metadataRepository: MetadataRepository
) : ViewModel() {

    val itemSelected = PublishSubject.create<Int>()

    private val liveConfig = configRepository.liveConfig
        .subscribeOn(Schedulers.io())
        .replay(1).refCount()


    val cachedProfile = profileRepository.getMinimalProfile(args.userParseId, args.broadcastId)
            .map { GuestProfile(requireNotNull(it.userDetails)) }
            .toObservable()
            .toResults()
            .subscribeOn(Schedulers.io())
            .cache()

    private val currentGuestDisplay = metadataRepository.getGuestDisplay(args.broadcastId)
    /**
     * True only when the user is the broadcaster and single-guest mode is on.
     */
    val isGuestAllowed = args.isBroadcaster && args.isSingleGuestMode

    // Ids of the menu items to show, recomputed when config, profile or guest display change
    val visibleItems = Observable.combineLatest(
            liveConfig,
            cachedProfile,
            currentGuestDisplay,
            Function3<LiveConfig, Result<GuestProfile>, GuestDisplay, List<Int>> { config, profile, display ->
                itemsFor(config, profile, display)
            })
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())

    /**
     * Each action stream listens to itemSelected, and its filter decides which selections it
     * reacts to.
     */
    val firstActionProfile = itemSelected
            .filter { it == R.id.sns_guest_menu_follow || it == R.id.sns_guest_menu_unfollow }
            .flatMap { item ->
                // the follow to toggle: the guest as followed while "unfollow" was picked
                profiles().map { ProfileIntentResult(it.networkUserId, item == R.id.sns_guest_menu_unfollow, SOURCE) }
            }

    // the guest's profile by the id the menu was opened with, while their profile can't be loaded
    val secondActionProfile = itemSelected
            .filter { it == R.id.sns_guest_menu_view_profile }
            .flatMap { cachedProfile.take(1).filter { !it.isSuccess }.map { ParseUser(args.userParseId) } }

    // the loaded guest's profile
    val thirdActionProfile = itemSelected
            .filter { it == R.id.sns_guest_menu_view_profile }
            .flatMap { profiles() }


    val guestDisplay = itemSelected
            .filter { it in DISPLAY_ITEMS }
            .map { DISPLAY_ITEMS.getValue(it) }

    private fun profiles(): Observable<GuestProfile> =
        cachedProfile.take(1).filter { it.isSuccess }.map { (it as Result.Success<GuestProfile>).value }

    /**
     * The guest's profile: view it; follow or unfollow them once it loaded, while the live config
     * lets users of their network be followed. The broadcaster of a single guest also picks the
     * size the guest shows at, among those other than the current one.
     */
    private fun itemsFor(config: LiveConfig, profile: Result<GuestProfile>, display: GuestDisplay): List<Int> {
        val items = mutableListOf(R.id.sns_guest_menu_view_profile)
        (profile as? Result.Success<GuestProfile>)?.value?.takeIf { config.isFollowEnabled(it.socialNetwork) }?.let {
            items += if (it.isFollowing) R.id.sns_guest_menu_unfollow else R.id.sns_guest_menu_follow
        }
        if (isGuestAllowed) items += DISPLAY_ITEMS.filterValues { it != display }.keys
        return items
    }

    /** A guest whose profile could not be loaded: their id. */
    data class ParseUser(val parseUserId: String)

    /** The guest's loaded profile. */
    data class GuestProfile(val details: SnsUserDetails) {
        val networkUserId: String get() = details.networkUserId
        val socialNetwork: String get() = details.socialNetwork.name
        val isFollowing: Boolean get() = details.relations.following
    }

    companion object {
        private const val SOURCE = "guest_menu"

        private val DISPLAY_ITEMS = linkedMapOf(
            R.id.sns_guest_menu_display_large to GuestDisplay.LARGE,
            R.id.sns_guest_menu_display_medium to GuestDisplay.MEDIUM,
            R.id.sns_guest_menu_display_small to GuestDisplay.SMALL
        )
    }
}
