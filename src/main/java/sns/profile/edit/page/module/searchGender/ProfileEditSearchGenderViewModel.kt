/*
 * Exposes a search-gender picker's state and its submission as Rx streams. The first selection
 * comes from saved state when one exists, otherwise from the first profile value, and later picks
 * pushed into searchGenderSubject follow it and are written back to saved state. state pairs that
 * selection with the options from args. Each submit sends the latest non-null pick to the
 * repository as a profile update on the io scheduler, emits loading true and then false around the
 * call, and splits the outcome into submitted and submitErrors.
 */
package sns.profile.edit.page.module.searchGender

import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.model.ProfileUpdate
import com.selvetor.di.viewmodel.nullableSavedState
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.Option
import org.funktionale.option.toOption

class ProfileEditSearchGenderViewModel(
    args: ProfileEditSearchGenderArgs,
    private val profileRepository: SnsProfileRepository
) : RxViewModel() {

    /**
     * Pushing None clears the selection: state then carries a null selectedSearchGender and the
     * saved state is set to null.
     */
    val searchGenderSubject = BehaviorSubject.create<Option<SearchGender>>()
    private val showLoadingSubject = PublishSubject.create<Boolean>()
    val submit = PublishSubject.create<Unit>()

    val submitted: Observable<Unit>
    val loading: Observable<Boolean> = showLoadingSubject.hide()
    val submitErrors: Observable<Throwable>
    val state: Observable<SearchGenderState>
    val hasSelectedSearchGender: Observable<Boolean>

    /**
     * Holds the last picked gender as a SearchGender or null, so a recreated model starts from it
     * instead of from the profile.
     */
    private var userSelectedSavedState: Any? by nullableSavedState()

    init {

        val profileResource = profileRepository.getProfileResource()
            .subscribeOn(Schedulers.io())

        // replay(1).refCount() shares one repository subscription among subscribers and replays
        // the latest profile to late ones.
        val profile = profileResource
            .distinctValues()
            .replay(1)
            .refCount()

        // take(1) stops later profile emissions from overriding a pick the user has already made.
        val profileSearchGenderSource = profile
            .map { it.searchGender.toOption() }
            .take(1)

        // First, we check if we have already captured the user's selection
        val userSelectedSearchGenderSource = Observable.fromCallable { (userSelectedSavedState as SearchGender?).toOption() }
            .filter { it.isDefined() }
        // if user has savedState, we use it, otherwise we fall back to profile state
        val defaultSearchGenderSource = Observable.concat(userSelectedSearchGenderSource, profileSearchGenderSource).take(1)

        // Then, after both, we capture the result of selection, which overwrites the user state
        val searchGenderStateSource = Observable.concat(
                defaultSearchGenderSource,
                searchGenderSubject.doOnNext {
                    userSelectedSavedState = it.orNull()
                })

        // Observable.just emits once, so state emits once per selection; distinctUntilChanged
        // drops repeats such as picking the same gender twice, and replay(1) lets
        // hasSelectedSearchGender and submit share one chain.
        state = Observable.combineLatest(
            Observable.just(args.searchGenders),
            searchGenderStateSource,
            BiFunction { searchGenders, selectedSearchGender ->
                SearchGenderState(searchGenders, selectedSearchGender.orNull())
            }
        ).distinctUntilChanged().replay(1).refCount()

        hasSelectedSearchGender = state
            .map { it.selectedSearchGender != null }

        // A submit that arrives before any non-null selection is dropped; the filter is why the !!
        // below holds.
        val submitResult = submit
            .withLatestFrom(state.filter { it.selectedSearchGender != null }) { _: Unit, state: SearchGenderState ->
                state.selectedSearchGender!!
            }
            .observeOn(Schedulers.io())
            .flatMap { searchGender ->
                // update profile with the selected search gender
                profileRepository.applyProfileUpdate(ProfileUpdate().apply { this.searchGender = searchGender })
                    .toSingleDefault(Unit)
                    .toObservable()
                    .doOnSubscribe { showLoadingSubject.onNext(true) }
                    .doFinally { showLoadingSubject.onNext(false) }
                    .toResults()
            }
            .share()

        // share() makes successData and errorsOf read one upstream, so each submit runs exactly
        // one profile update.
        submitted = submitResult.successData()
        submitErrors = submitResult.errorsOf()
    }

    interface Factory {
        fun create(args: ProfileEditSearchGenderArgs): ProfileEditSearchGenderViewModel
    }
}
