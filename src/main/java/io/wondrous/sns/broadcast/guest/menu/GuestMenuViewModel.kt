package io.wondrous.sns.broadcast.guest.menu

import androidx.lifecycle.ViewModel
import au.b_2.create
import com.meetme.broadcast.service.SecondActionFilter
import com.meetme.broadcast.service.ThirdActionMapper
import com.meetme.utils.rxjava.toResults
import converters.GuestDisplayMapper
import filters.GuestDisplayFilter
import io.reactivex.Observable
import io.wondrous.sns.FirstActionFilter
import io.wondrous.sns.ThirdActionFilter
import io.wondrous.sns.broadcast.FirstActionMapper
import io.wondrous.sns.broadcast.SecondActionMapper
import io.wondrous.sns.broadcast.contest.results.VisibleItemsCombiner
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.ProfileRepository
import mappers.ProfileMapper
import io.reactivex.schedulers.Schedulers

class GuestMenuViewModel(
        val args: GuestMenuArgs,
        val configRepository: ConfigRepository,
        val profileRepository: ProfileRepository,
        private val metadataRepository: MetadataRepository
) : ViewModel() {

    val itemSelected = create<Int>()

    private val liveConfig = configRepository.liveConfig()
        .subscribeOn(Schedulers.io())
        .replay(1).refCount()


    val cachedProfile = profileRepository.getMinimalProfile(args.userParseId, args.broadcastId)
            .map(ProfileMapper(this, 5))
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
            VisibleItemsCombiner(this, 1))
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())

    /**
     * Each action stream listens to itemSelected, and its filter decides which selections it
     * reacts to.
     */
    val firstActionProfile = itemSelected
            .filter(FirstActionFilter(4))
            .flatMap(FirstActionMapper(this, 1))

    val secondActionProfile = itemSelected
            .filter (SecondActionFilter(1))
            .flatMap(SecondActionMapper(this, 2))

    val thirdActionProfile = itemSelected
            .filter(ThirdActionFilter(7))
            .flatMap(ThirdActionMapper(this, 4))


    val guestDisplay = itemSelected
            .filter(GuestDisplayFilter(2))
            .map(GuestDisplayMapper(3))

}
