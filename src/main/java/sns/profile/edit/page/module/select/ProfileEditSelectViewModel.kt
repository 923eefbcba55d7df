package sns.profile.edit.page.module.select

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import sns.profile.edit.config.ProfileEditSelectModule
import java.io.Serializable

/**
 * Base view model of the modules that let the user select items from a list: loads the module's
 * options and the profile's current values, keeps the user's selection within the module's
 * bounds and saves it when the page is done.
 */
abstract class ProfileEditSelectViewModel<T : Serializable> : RxViewModel() {

    protected abstract fun getModuleConfigSingle(): Single<ProfileEditSelectModule<T>>

    protected abstract fun getCurrentValues(): Single<Set<T>>

    protected abstract fun saveValues(availableOptions: List<T>, newValues: Set<T>): Completable

    /** The option selected when the user's selection would otherwise be empty. */
    protected var defaultValue: T? = null

    private val state = BehaviorSubject.create<ProfileEditSelectState<T>>()
    private val config = BehaviorSubject.create<ProfileEditSelectModule<T>>()
    private val backSubject = PublishSubject.create<Unit>()
    private val errorSubject = PublishSubject.create<Throwable>()
    private val loadingSubject = BehaviorSubject.createDefault(false)

    /** Done clicks of the page: saves a changed selection, then goes back. */
    val doneClicks: Subject<Unit> = PublishSubject.create()

    /** The options and the user's selection, once both are loaded and after every change. */
    internal val userSelected: Observable<ProfileEditSelectState<T>> by lazy {
        load()
        state.hide()
    }

    val backClicks: Observable<Unit> = backSubject.hide()
    val errors: Observable<Throwable> = errorSubject.hide()
    val navVisible: Observable<Boolean> = loadingSubject.hide().distinctUntilChanged()

    /** How many options are selected of the most allowed. */
    internal val counterState: Observable<ProfileEditSelectCounterState>
        get() = Observable.combineLatest(userSelected, config) { s, c -> ProfileEditSelectCounterState(c.maxSelectCount, s.userSelected.size) }

    init {
        disposables.add(doneClicks
            .filter { !loadingSubject.value!! }
            .switchMapCompletable {
                val current = state.value
                if (current == null || current.userSelected == current.currentSelection) {
                    backSubject.onNext(Unit)
                    Completable.complete()
                } else {
                    saveValues(current.availableOptions, current.userSelected)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { loadingSubject.onNext(true) }
                        .doFinally { loadingSubject.onNext(false) }
                        .doOnComplete {
                            state.onNext(current.copy(currentSelection = current.userSelected))
                            backSubject.onNext(Unit)
                        }
                        .doOnError(errorSubject::onNext)
                        .onErrorComplete()
                }
            }
            .subscribe())
    }

    private fun load() {
        disposables.add(Single.zip(getModuleConfigSingle(), getCurrentValues()) { module, values -> module to values }
            .subscribeOn(Schedulers.io())
            .subscribe({ (module, values) ->
                config.onNext(module)
                state.onNext(ProfileEditSelectState(module.values, values, values))
            }, errorSubject::onNext))
    }

    /**
     * A single-select module selects the clicked option (a second click clears it where the module
     * allows none); a multi-select one toggles it, up to the module's most.
     */
    fun onOptionClicked(option: T) {
        val current = state.value ?: return
        val module = config.value ?: return
        val selected = current.userSelected
        val next = when {
            option in selected -> if (module.singleSelect && !module.allowEmpty) selected else selected - option
            module.singleSelect -> setOf(option)
            selected.size >= module.maxSelectCount -> selected
            else -> selected + option
        }
        val withDefault = if (next.isEmpty()) setOfNotNull(defaultValue) else next
        if (withDefault != selected) state.onNext(current.copy(userSelected = withDefault))
    }
}
