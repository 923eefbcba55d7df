/*
 * Builds the gender edit page's state from a fixed male and female list, the other genders in the
 * args, the chosen gender and search gender, and the shown tab, then saves the chosen values to
 * the profile. The starting choice comes from saved state when it has one, and otherwise from the
 * first profile value. After that, the two selection subjects drive the choice, and each pick is
 * written back to saved state. Picking a gender that is neither male nor female switches to tab 1,
 * which yields an Other state. Submitting saves the latest choice on an IO thread and reports
 * success, failure and loading on separate streams.
 */
package sns.profile.edit.page.module.gender

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.toResults
import com.meetme.utils.rxjava.successData
import com.selvetor.di.viewmodel.nullableSavedState
import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.wondrous.sns.data.SnsProfileRepository
import io.reactivex.Completable
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.ProfileUpdate
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.Option
import org.funktionale.option.toOption
import io.reactivex.schedulers.Schedulers

class ProfileEditGenderViewModel(
    args: ProfileEditGenderArgs,
    private val profileRepository: SnsProfileRepository
) : RxViewModel() {
    val selectedGenderSubject = BehaviorSubject.create<Option<Gender>>()
    val selectedSearchGenderSubject = BehaviorSubject.create<Option<SearchGender>>()

    /**
     * Set true when an update is subscribed, and false after it emits or fails; exposed without
     * its subject as loading.
     */
    private val showLoading = PublishSubject.create<Boolean>()
    /**
     * Each emission makes otherOptions emit the other genders from the args.
     */
    val otherGenderSelections = PublishSubject.create<Unit>()
    /**
     * Each emission submits the latest state that has a selection. A request that comes before any
     * such state is dropped.
     */
    val submitRequests = PublishSubject.create<Unit>()

    /** The shown page: 0 the simple genders, 1 the search genders of an other gender. */
    val selectedTabPositionSubject = BehaviorSubject.createDefault(0)

    /**
     * Holds a Gender or null, because init casts it to Gender?.
     */
    private var selectedGenderSavedState: Any? by nullableSavedState()

    private var selectedSearchGenderSavedState: Any? by nullableSavedState()

    val state: Observable<ProfileEditGenderState>
        get() = state_

    val simpleState: Observable<ProfileEditGenderState.Simple>
        get() = simpleState_

    val otherState: Observable<ProfileEditGenderState.Other>
        get() = otherState_

    val otherOptions: Observable<List<Gender>>
        get() = otherOptions_

    val readyToSubmit: Observable<Boolean>
        get() = readyToSubmit_

    val submitted: Observable<Unit>
        get() = submitted_

    val loading: Observable<Boolean>
        get() = loading_

    val errors: Observable<Throwable>
        get() = errors_

    interface Factory {
        fun create(args: ProfileEditGenderArgs): ProfileEditGenderViewModel
    }

    private val state_: Observable<ProfileEditGenderState>
    private val simpleState_: Observable<ProfileEditGenderState.Simple>
    private val otherState_: Observable<ProfileEditGenderState.Other>
    private val otherOptions_: Observable<List<Gender>>
    private val readyToSubmit_: Observable<Boolean>
    private val submitted_: Observable<Unit>
    private val loading_: Observable<Boolean>
    private val errors_: Observable<Throwable>

    init {
        // replay(1) and refCount let both starting selections below share one profile
        // subscription, and the later subscriber still gets the last profile.
        val profile = profileRepository.getProfileResource()
            .subscribeOn(Schedulers.io())
            .distinctValues()
            .replay(1)
            .refCount()

        // take(1) lets the profile give only the starting value, so later profile changes don't
        // override the user's pick.
        val selectedGenderFromProfile = profile.map { it.gender.toOption() }.take(1)
        val selectedSearchGenderFromProfile = profile.map { it.searchGender.toOption() }.take(1)

        // Example: when the chosen gender X is neither male nor female and the tab is 1, the
        // result is Other(X, searchGenders, search gender). On tab 0 the result is Simple with
        // [MALE, FEMALE, X], so the pick stays in the list.
        val finalOther: (List<Gender>, List<Gender>, List<SearchGender>, Option<Gender>, Option<SearchGender>, Int) -> ProfileEditGenderState = { simpleGenders, otherGenders, searchGenders,
                                                                                                                                            selectedGenderNext, selectedSearchGenderNext, tab ->
            val selectedGender = selectedGenderNext.orNull()

            val uiState = if (selectedGender != null && (selectedGender !in simpleGenders) && tab == 1) {
                ProfileEditGenderState.Other(
                    selectedGender,
                    searchGenders,
                    selectedSearchGenderNext.orNull()
                )
            } else {
                // The third value is true only when the args list at least one other gender.
                ProfileEditGenderState.Simple(
                    if (selectedGender != null && selectedGender !in simpleGenders) simpleGenders + selectedGender else simpleGenders,
                    selectedGender,
                    otherGenders.isNotEmpty()
                )
            }
            uiState
        }

        val otherGenders = Observable.just(args.otherGenders)

        // combineLatest waits until every source has a value, so no state appears before both
        // selections get a starting value. Each starting value takes the saved state first, and
        // subscribes to the profile only when saved state is empty.
        state_ = Observable.combineLatest(
            Observable.just(listOf(Gender.MALE, Gender.FEMALE)),
            otherGenders,
            Observable.just(listOf(SearchGender.MALE, SearchGender.FEMALE)),
            Observable.concat(
                Observable.concat(Observable.fromCallable { (selectedGenderSavedState as Gender?).toOption() }.filter { it.isDefined() }, selectedGenderFromProfile)
                    .take(1),
                selectedGenderSubject
                    .doOnNext { selectedGenderSavedState = it.orNull() }
                    // A picked other gender goes on to its search genders.
                    .doOnNext { if (it.orNull().let { g -> g != null && g != Gender.MALE && g != Gender.FEMALE }) selectedTabPositionSubject.onNext(1) }
            ),
            Observable.concat(
                Observable.concat(Observable.fromCallable { (selectedSearchGenderSavedState as SearchGender?).toOption() }.filter { it.isDefined() }, selectedSearchGenderFromProfile)
                    .take(1),
                selectedSearchGenderSubject
                    .doOnNext { selectedSearchGenderSavedState = it.orNull() }
            ),
            selectedTabPositionSubject,
            finalOther
        )
            .replay(1)
            .refCount()

        // Equal Simple states in a row are dropped, for example when only an unrelated input
        // changes.
        simpleState_ = state.ofType<ProfileEditGenderState.Simple>()
            .distinctUntilChanged()

        otherState_ = state.ofType<ProfileEditGenderState.Other>()
            .distinctUntilChanged()

        otherOptions_ = otherGenderSelections
            .withLatestFrom(otherGenders, { _, genders -> genders })

        // True whenever the current state's getSelection gives a value.
        readyToSubmit_ = state.map { it.getSelection() != null }

        // Asking for the other genders before one is picked opens their list. The state is read
        // when asked, as its saved selection can't be read while the view model is being built.
        disposables.add(selectedTabPositionSubject.filter { it == 1 }.flatMap { state.take(1) }
            .filter { it is ProfileEditGenderState.Simple }.subscribe { otherGenderSelections.onNext(Unit) })

        // switchMap drops the update already running when a new request arrives. share lets
        // submitted and errors use one request stream, so each request saves only once.
        val result = submitRequests
            .withLatestFrom(state.filter {
                it.getSelection() != null
            }, { request, latestState -> request to latestState })
            .map {
                // The filter above admits only states with a selection.
                val gender = it.second.getSelection()!!.first

                // The search gender can be null, and then the update leaves it unchanged.
                val searchGender = it.second.getSelection()!!.second
                gender to searchGender
            }
            .switchMap { (gender, searchGender) ->
                profileRepository.updateGenderAndSearchGender(gender, searchGender)
                    .andThen(Observable.just(Unit))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoading.onNext(true) }
                    .doAfterNext { showLoading.onNext(false) }
                    .doOnError { showLoading.onNext(false) }
                    .toResults()
            }
            .share()

        // Emits once for each update that completes.
        submitted_ = result.successData()

        loading_ = showLoading
            .hide()

        errors_ = result.errorsOf()
    }
}

/** Saves the gender, and the search gender when one is given. */
private fun SnsProfileRepository.updateGenderAndSearchGender(gender: Gender, searchGender: SearchGender?): Completable =
    applyProfileUpdate(ProfileUpdate().apply {
        // The gender is always set.
        this.gender = gender
        if (searchGender != null) this.searchGender = searchGender
    })
