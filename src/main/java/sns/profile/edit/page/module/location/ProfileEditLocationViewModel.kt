/*
 * Backs the location edit screen by picking a starting location and only-show-country flag. Each
 * comes from saved state or, failing that, from the first profile value, and then follows the
 * values pushed into the public subjects. Each pushed value is written back to the saved-state
 * properties, which the fromCallable sources read first on a later subscription. A signal on
 * submitSubject takes the latest location and flag and saves both in one profile update. The
 * outcome is split into results and errors, and loading and locate-error subjects are exposed as
 * read-only streams.
 */
package sns.profile.edit.page.module.location

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.filterDefinedOptions
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import com.selvetor.di.viewmodel.nullableSavedState
import com.selvetor.di.viewmodel.savedState
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.LocationUpdate
import io.wondrous.sns.data.model.PrivacySettingsUpdate
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.toOption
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
     * Starts as EMPTY, which savedUserLocation treats as nothing saved.
     */
    var savedUserLocationState by savedState(SnsLocation.EMPTY)
    /**
     * Null means no saved choice, so the profile's privacy setting is used.
     */
    var onlyShowCountrySavedState by nullableSavedState()

    /**
     * Reads the saved value lazily at each subscription and emits nothing while it is EMPTY,
     * letting the concat fall through to the profile.
     */
    private val savedUserLocation: Observable<SnsLocation> = Observable.fromCallable { savedUserLocationState as SnsLocation }
        .filter { it != SnsLocation.EMPTY }

    /**
     * A BehaviorSubject keeps the latest pick, so a pick pushed before selectedLocation reaches
     * its concatWith stage is still delivered.
     */
    val userLocationSubject: BehaviorSubject<SnsLocation> = BehaviorSubject.create()
    private val userSelectedLocation = userLocationSubject
        .doOnNext { savedUserLocationState = it }

    val fetchedLocationSubject: BehaviorSubject<SnsLocation> = BehaviorSubject.create()
    val submitSubject = PublishSubject.create<Unit>()
    private val showLoadingSubject = PublishSubject.create<Boolean>()
    val locationLoadingSubject = PublishSubject.create<Boolean>()
    val unableToLocateSubject = PublishSubject.create<LocationError>()

    /**
     * Fetches one profile value on the io scheduler and shares it while at least one subscriber
     * remains. A late subscriber gets the replayed value without a new fetch.
     */
    private val user: Observable<Profile> = profileRepository.getProfileResource()
        .subscribeOn(Schedulers.io())
        .distinctValues()
        .take(1L)
        .replay(1)
        .refCount()

    /**
     * toOption turns a null saved value into None, and only defined options pass on.
     */
    private val onlyShowCountryFromDatabase = Observable.fromCallable { (onlyShowCountrySavedState as Boolean?).toOption() }
        .filterDefinedOptions()
    val onlyShowCountryUserSelectedSubject = BehaviorSubject.create<Boolean>()
    private val onlyShowCountryUserSelected = onlyShowCountryUserSelectedSubject
        .doOnNext { onlyShowCountrySavedState = it }

    // Saved value or the profile's value first, then the user's choices
    val onlyShowCountrySelected: Observable<Boolean> = Observable.concat(
        onlyShowCountryFromDatabase,
        user.map { it.privateInfo?.privacySettings?.showLocation == false }.take(1L)
    )
        .take(1L)
        .concatWith(onlyShowCountryUserSelected)

    // Saved location or the profile's location first, then the user's choices
    val selectedLocation: Observable<SnsLocation> = Observable.concat(
        savedUserLocation,
        user.filter { it.location != null }.map { it.location!! }
    )
        .take(1L)
        .concatWith(userSelectedLocation)
        .replay(1)
        .refCount()

    /**
     * Starts at false, and an EMPTY location also maps to false. For example, with no saved state
     * and no profile location, it stays false until the user picks one.
     */
    val hasSelectedLocation: Observable<Boolean> = selectedLocation.map { it != SnsLocation.EMPTY }
        .startWith(false)
        .replay(1)
        .refCount()

    /**
     * A submit before both location and flag have emitted is dropped by withLatestFrom. switchMap
     * drops an unfinished save when a new submit arrives. For example, location L with flag true
     * calls saveLocation(L, true).
     */
    private val submitResults = submitSubject.withLatestFrom(
        selectedLocation,
        onlyShowCountrySelected,
        Function3<Unit, SnsLocation, Boolean, Pair<SnsLocation, Boolean>> { _, location, onlyCountry -> location to onlyCountry }
    ).switchMap { (location, onlyCountry) -> saveLocation(location, onlyCountry) }
        .replay(1)
        .refCount()
    /**
     * results and errors split one shared stream, so subscribing to both runs each save once.
     */
    val results = submitResults.successData()
    val errors: Observable<Throwable> = submitResults.errorsOf()

    val showLoading: Observable<Boolean> = showLoadingSubject.hide()

    val locationLoading: Observable<Boolean> = locationLoadingSubject.hide()
    /**
     * share subscribes once for all subscribers, so a later subscriber gets no replay of the
     * latest fetched value while the first is still connected.
     */
    val fetchedLocation: Observable<SnsLocation> = fetchedLocationSubject.share()
    val unableToLocateError: Observable<LocationError> = unableToLocateSubject.hide()

    /** Saves the location and whether only its country is shown, loading meanwhile. */
    private fun saveLocation(location: SnsLocation, onlyCountry: Boolean) =
        profileRepository.applyProfileUpdate(ProfileUpdate().apply {
            // A location without coordinates leaves latitude and longitude null.
            this.location = LocationUpdate().apply {
                country = location.country
                state = location.state
                city = location.city
                latitude = location.coordinates?.latitude
                longitude = location.coordinates?.longitude
            }
            // Stored inverted: an only-country value of true saves showLocation false, which
            // onlyShowCountrySelected reads back as true.
            privacySettings = PrivacySettingsUpdate().apply { showLocation = !onlyCountry }
        })
            .toSingleDefault(Unit)
            .toObservable()
            .doOnSubscribe { showLoadingSubject.onNext(true) }
            .doFinally { showLoadingSubject.onNext(false) }
            .toResults()

    /** A device location lookup started. */
    fun onFetchLocationStarted() = locationLoadingSubject.onNext(true)

    interface Factory {
        fun create(args: ProfileEditLocationArgs): ProfileEditLocationViewModel
    }
}
