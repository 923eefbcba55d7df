package sns.profile.edit.page.module.gender

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.resultOf
import com.meetme.utils.rxjava.successData
import com.selvetor.di.viewmodel.nullableSavedState
import io.reactivex.Observable
import io.reactivex.rxkotlin.ofType
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.Option
import org.funktionale.option.toOption
import io.reactivex.schedulers.Schedulers

/**
 * Holds gender and search-gender selection for profile editing. Saved state comes first, then the
 * profile, then user picks.
 */
class ProfileEditGenderViewModel(
    args: ProfileEditGenderArgs,
    private val profileRepository: SnsProfileRepository
) : RxViewModel() {
    val selectedGenderSubject = BehaviorSubject.create<Option<Gender>>()
    val selectedSearchGenderSubject = BehaviorSubject.create<Option<SearchGender>>()

    private val showLoading = PublishSubject.create<Boolean>()
    val otherGenderSelections = PublishSubject.create<Unit>()
    val submitRequests = PublishSubject.create<Unit>()

    private var selectedGenderSavedState by nullableSavedState<Gender>()

    private var selectedSearchGenderSavedState by nullableSavedState<SearchGender>()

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
        // Shared with replay so both take(1) mappings below read one profile stream instead of
        // subscribing twice.
        val profile = profileRepository.getProfileResource()
            .subscribeOn(Schedulers.io())
            .distinctValues()
            .replay(1)
            .refCount()

        // Only the first profile value seeds the selection, so later profile emissions never
        // overwrite a user pick.
        val selectedGenderFromProfile = profile.map { it.gender.toOption() }.take(1)
        val selectedSearchGenderFromProfile = profile.map { it.searchGender.toOption() }.take(1)

        // A gender outside simpleGenders becomes Other.Selected. With simple [MALE, FEMALE] and X
        // picked from [X, Y], others become [Y] and simple becomes [MALE, FEMALE, X].
        val finalOther: (List<Gender>, List<Gender>, List<SearchGender>, Option<Gender>, Option<SearchGender>) -> ProfileEditGenderState = { simpleGenders, otherGenders, searchGenders,
                                                                                                                                            selectedGenderNext, selectedSearchGenderNext ->
            val unselectedSimpleGenders = simpleGenders - selectedGenderNext.orNull()
            val unselectedSearchGenders = searchGenders - selectedSearchGenderNext.orNull()

            val selectedGender = selectedGenderNext.orNull()

            val uiState = if (selectedGender != null && (selectedGender !in simpleGenders)) {
                ProfileEditGenderState.Other.Selected(
                    selectedGender,
                    otherGenders - selectedGender,
                    unselectedSimpleGenders + selectedGender,
                    selectedSearchGenderNext.orNull(),
                    unselectedSearchGenders
                )
            } else {
                ProfileEditGenderState.Other.Unselected(
                    otherGenders,
                    unselectedSimpleGenders,
                    selectedSearchGenderNext.orNull(),
                    unselectedSearchGenders
                )
            }
            uiState
        }

        val otherGenders = Observable.just(args.otherGenders)

        // combineLatest emits only after every source has emitted, so no state appears until a
        // selection exists from saved state or profile.
        state_ = Observable.combineLatest(
            Observable.just(listOf(Gender.MALE, Gender.FEMALE)),
            otherGenders,
            Observable.just(listOf(SearchGender.MALE, SearchGender.FEMALE)),
            Observable.concat(
                Observable.concat(Observable.fromCallable { selectedGenderSavedState.toOption() }.filter { it.isDefined() }, selectedGenderFromProfile)
                    .take(1),
                selectedGenderSubject
                    .doOnNext { selectedGenderSavedState = it.orNull() }
            ),
            Observable.concat(
                Observable.concat(Observable.fromCallable { selectedSearchGenderSavedState.toOption() }.filter { it.isDefined() }, selectedSearchGenderFromProfile)
                    .take(1),
                selectedSearchGenderSubject
                    .doOnNext { selectedSearchGenderSavedState = it.orNull() }
            ),
            finalOther
        )
            .replay(1)
            .refCount()

        simpleState_ = state.ofType<ProfileEditGenderState.Simple>()
            .distinctUntilChanged()

        otherState_ = state.ofType<ProfileEditGenderState.Other>()
            .distinctUntilChanged()

        otherOptions_ = otherGenderSelections
            .withLatestFrom(otherGenders, { _, genders -> genders })

        readyToSubmit_ = state.map { it.readyToSubmit() }

        // Requests arriving before any Simple or Other.Selected state has been seen are dropped by
        // withLatestFrom.
        val result = submitRequests
            .withLatestFrom(state.filter {
                when (it) {
                    is ProfileEditGenderState.Simple, is ProfileEditGenderState.Other.Selected -> true
                    else -> false
                }
            }, { request, latestState -> request to latestState })
            .map {
                // The filter above admits only Selected among Other states, so this cast holds.
                val gender = when (it.second) {
                    is ProfileEditGenderState.Simple ->
                        (it.second as ProfileEditGenderState.Simple).selected
                    is ProfileEditGenderState.Other ->
                        (it.second as ProfileEditGenderState.Other.Selected).selected
                    else -> null
                }

                val searchGender = when (it.second) {
                    is ProfileEditGenderState.Simple ->
                        (it.second as ProfileEditGenderState.Simple).selectedSearch
                    is ProfileEditGenderState.Other ->
                        (it.second as ProfileEditGenderState.Other).selectedSearch
                    else -> null
                }
                gender to searchGender
            }
            .switchMap { (gender, searchGender) ->
                profileRepository.updateGenderAndSearchGender(gender!!, searchGender)
                    .andThen(Observable.just(Unit))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoading.onNext(true) }
                    .doAfterNext { showLoading.onNext(false) }
                    .resultOf()
            }
            .share()

        submitted_ = result.successData()

        // hide() keeps callers from pushing into showLoading.
        loading_ = showLoading
            .hide()

        errors_ = result.errorsOf()
    }
}
