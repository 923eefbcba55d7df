package sns.profile.edit.page.module.location

import a8.PairCombiner
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.meetme.broadcast.service.ProfileLocationFilter
import com.meetme.broadcast.service.UserLocationConsumer
import com.meetme.broadcast.service.ValueMapper
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.filterDefinedOptions
import com.meetme.utils.rxjava.successData
import com.selvetor.di.viewmodel.nullableSavedState
import com.selvetor.di.viewmodel.savedState
import fu.ShowCountryOnlyConsumer
import io.reactivex.Observable
import io.wondrous.sns.LocationNotNoneFilter
import io.wondrous.sns.OnlyShowCountryCallable
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.wondrous.sns.broadcast.OnlyShowCountryMapper
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.data.rx.distinctValues
import io.wondrous.sns.vipsettings.HasLocationMapper
import ps.SaveLocationFunction
import sns.profile.edit.page.module.gender.SavedUserLocationCallable
import io.reactivex.schedulers.Schedulers

class ProfileEditLocationViewModel constructor(
    val args: ProfileEditLocationArgs,
    val profileRepository: SnsProfileRepository
) : RxViewModel() {

    enum class LocationError {
        Failed,
        NoCity
    }

    /**
     * Kept in saved state. NONE means no location has been saved yet. A null country-only value
     * means no choice has been saved.
     */
    var savedUserLocationState by savedState(SnsLocation.NONE)
    var onlyShowCountrySavedState by nullableSavedState<Boolean>()

    /**
     * Empty when the saved location is NONE, so the profile's location is used instead.
     */
    private val savedUserLocation: Observable<SnsLocation> = Observable.fromCallable(SavedUserLocationCallable(this, 1))
        .filter(LocationNotNoneFilter(15))

    private val userLocationSubject: BehaviorSubject<SnsLocation> = BehaviorSubject.create()
    private val userSelectedLocation = userLocationSubject
        .doOnNext(UserLocationConsumer(this, 9))

    val fetchedLocationSubject: BehaviorSubject<SnsLocation> = BehaviorSubject.create()
    private val submitSubject = PublishSubject.create<Unit>()
    private val showLoadingSubject = PublishSubject.create<Boolean>()
    private val locationLoadingSubject = PublishSubject.create<Boolean>()
    private val unableToLocateSubject = PublishSubject.create<LocationError>()

    /**
     * Only the first profile value is read. replay(1) with refCount lets every mapper below share
     * that single fetch while subscribed.
     */
    private val user: Observable<Profile> = profileRepository.getProfileResource()
        .subscribeOn(Schedulers.io())
        .distinctValues()
        .take(1L)
        .replay(1)
        .refCount()

    /**
     * Empty when no choice was saved, so concat falls through to the profile's value.
     */
    private val onlyShowCountryFromDatabase = Observable.fromCallable(OnlyShowCountryCallable(this, 1))
        .filterDefinedOptions()
    val onlyShowCountryUserSelectedSubject = BehaviorSubject.create<Boolean>()
    private val onlyShowCountryUserSelected = onlyShowCountryUserSelectedSubject
        .doOnNext(ShowCountryOnlyConsumer(this, 11))

    // Saved value or the profile's value first, then the user's choices
    val onlyShowCountrySelected: Observable<Boolean> = Observable.concat(
        onlyShowCountryFromDatabase,
        user.map(OnlyShowCountryMapper(4)).take(1L)
    )
        .take(1L)
        .concatWith(onlyShowCountryUserSelected)

    // Saved location or the profile's location first, then the user's choices
    val selectedLocation: Observable<SnsLocation> = Observable.concat(
        savedUserLocation,
        user.filter(ProfileLocationFilter(12)).map(ValueMapper(23))
    )
        .take(1L)
        .concatWith(userSelectedLocation)
        .replay(1)
        .refCount()

    /**
     * startWith(false) gives observers a value before any location arrives.
     */
    val hasSelectedLocation: Observable<Boolean> = selectedLocation.map(HasLocationMapper(4))
        .startWith(false)
        .share()

    /**
     * withLatestFrom drops a submit until both location and country-only choice have emitted.
     * switchMap disposes of an unfinished save when a new submit arrives.
     */
    private val submitResults = submitSubject.withLatestFrom(
        selectedLocation,
        onlyShowCountrySelected,
        PairCombiner(5)
    ).switchMap(SaveLocationFunction(this, 22))
        .replay(1)
        .refCount()
    /**
     * Results and errors come from one replayed stream, so subscribing to both runs a single save.
     */
    val results = submitResults.successData()
    val errors: Observable<Throwable> = submitResults.errorsOf()

    val showLoading: Observable<Boolean> = showLoadingSubject.hide()

    val locationLoading: Observable<Boolean> = locationLoadingSubject.hide()
    val fetchedLocation: Observable<SnsLocation> = fetchedLocationSubject.share()
    val unableToLocateError: Observable<LocationError> = unableToLocateSubject.hide()

    interface Factory {
        fun create(args: ProfileEditLocationArgs): ProfileEditLocationViewModel
    }
}
