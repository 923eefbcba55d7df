/*
 * View model for confirming the use of a boost consumable. It chooses one Mode from the new boost
 * and the optional running boost, and Mode gates which data streams emit. A subject holds the
 * chosen multi-use count, which the increase and decrease calls change and several Boolean streams
 * read. Confirming reads that count once and calls the gifts repository. Success is tracked and
 * recorded in the preference, and the result is merged with dismissals into one stream.
 */
package io.wondrous.sns.consumables.useboost

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.consumables.useboost.data.UseBoostData
import io.wondrous.sns.consumables.useboost.data.UseBoostPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.consumables.ConsumablesBoostType
import org.funktionale.option.Option
import org.funktionale.option.toOption
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.TrackingEvent

/**
 * Wraps the nullable active boost so that absence is an explicit value.
 */
typealias ActiveBoostData = Option<UseBoostData>

class ConsumablesUseBoostViewModel(
        giftsRepository: GiftsRepository,
        useBoostPreference: UseBoostPreference,
        tracker: SnsTracker,
        configRepository: ConfigRepository,
        newBoostData: UseBoostData,
        activeBoostData: UseBoostData?
) : ViewModel() {
    enum class Mode {
        USE,
        REPLACE,
        MULTI_USE
    }

    private val dismissSubject = PublishSubject.create<Unit>()
    private val useBoostSubject = PublishSubject.create<Unit>()
    private val errorUseBoostSubject = PublishSubject.create<Throwable>()

    // Shared with replay(1).refCount(), so every subscriber gets the same single value.
    private val activeBoostObservable = Observable.just(activeBoostData.toOption()).replay(1).refCount()
    private val newBoostObservable = Observable.just(newBoostData).replay(1).refCount()
    // Starts at 1 (INITIAL_INDEX + 1). The value!! calls in the increase and decrease methods rely
    // on this default.
    private val multiUseCountSubject = BehaviorSubject.createDefault<Int>(INITIAL_INDEX + 1)
    private val maxMultiUse = configRepository.getConsumablesConfig()
            .map { it.getConsumableMaxCount() }
            .replay(1)
            .refCount()

    // Multi-use wins over replacing a running timed boost
    private val mode = Observable.zip(activeBoostObservable, newBoostObservable, BiFunction { activeOption: ActiveBoostData, new: UseBoostData ->
                when {
                    // Example: a multi-use boost with quantity 3 gives MULTI_USE. A timed boost
                    // with quantity 1 while another is active gives REPLACE. With no active boost,
                    // it gives USE.
                    new.isMultiUse && new.quantity > 1 -> Mode.MULTI_USE
                    new.boostType == ConsumablesBoostType.TIMED && activeOption is Option.Some -> Mode.REPLACE
                    else -> Mode.USE
                }
            })
            .replay(1).refCount()

    // Emits only in USE and MULTI_USE. In REPLACE, the name, image, quantity and description
    // streams stay silent, and so do canUseBoost and canIncreaseAmount, which wait on the
    // quantity.
    private val newBoost: Observable<UseBoostData> = mode
            .switchMap {
                when (it) {
                    Mode.USE, Mode.MULTI_USE -> newBoostObservable
                    else -> Observable.empty<UseBoostData>()
                }
            }
            .replay(1)
            .refCount()

    val newBoostQuantity = newBoost
            .map { it.quantity }
            .replay(1)
            .refCount()
    val newBoostName = newBoost
            .map { it.name }
    val newBoostImageUrl = newBoost
            .map { it.imageUrl }
    val newBoostDescriptionVisible = newBoost
            .map { !it.description.isNullOrEmpty() }

    // Emits only when the description is non-empty, taking one value from the shared newBoost.
    val newBoostDescription = newBoostDescriptionVisible
            .filter { it }
            .switchMap { newBoost.take(1) }
            .map { it.description }

    // Emits only in REPLACE mode, and only when the option holds a running boost.
    private val activeBoost: Observable<UseBoostData> = mode
            .switchMap {
                when (it) {
                    Mode.REPLACE -> activeBoostObservable.switchMap { active ->
                        active.fold({ Observable.empty<UseBoostData>() }, { boost -> Observable.just(boost) })
                    }
                    else -> Observable.empty<UseBoostData>()
                }
            }
            .replay(1).refCount()
    val activeBoostClicked = activeBoost.map { Unit }
    val activeBoostImageUrl = activeBoost.map { it.imageUrl }
    val activeBoostPresent = activeBoost.map { true }

    val newBoostObservableImageUrl = newBoostObservable.map { it.imageUrl }

    // Because activeBoost emits only in REPLACE, pairs are formed only in that mode.
    val boostNames = Observable.zip(activeBoost, newBoostObservable, BiFunction { active: UseBoostData, new: UseBoostData -> active.name to new.name })

    // Emits one Unit when the mode is MULTI_USE. It is not driven by user input.
    val multiUseClicks = mode
            .filter { it == Mode.MULTI_USE }
            .map { Unit }

    val multiUseCount = multiUseCountSubject.hide()
            .replay(1).refCount()

    // Waits until both the quantity and the config max have emitted. For example, count 3 with
    // quantity 2 exceeds the boosts held, giving false. A count of 1 is always allowed.
    val canUseBoost = multiUseCount.withLatestFrom(
            newBoostQuantity,
            maxMultiUse,
            Function3<Int, Int, Int, Boolean> { multiUseCount: Int, newBoostCount: Int, maxMultiUse: Int ->
                if (multiUseCount > 1) {
                    multiUseCount <= newBoostCount && multiUseCount <= maxMultiUse
                } else {
                    true
                }
            })
    val isMultiUseEnabled = multiUseCount.map { it > 1 }

    // Each confirmation takes the current count once. switchMap drops the outcome of an earlier
    // call that is still running. onErrorComplete turns a failure into completion, so the Unit
    // from andThen follows failures too, after the error has been pushed to errorUseBoostSubject.
    private val useBoostResult = useBoostSubject
            .switchMap { multiUseCount.take(1) }
            .switchMap { count ->
                giftsRepository.useBoost(newBoostData.id, count)
                        .doOnComplete {
                            tracker.track(TrackingEvent.CONSUMABLES_ITEM_USED)
                            useBoostPreference.set(true)
                        }
                        .doOnError { errorUseBoostSubject.onNext(it) }
                        .onErrorComplete()
                        .andThen(Observable.just(Unit))
            }

    // Throwables that are not Exceptions are dropped here.
    val useBoostErrors = errorUseBoostSubject
            .filter { it is Exception }
            .map { Unit }
    val dismissOrUseBoost: Observable<Unit> = dismissSubject.mergeWith(useBoostResult)

    // One more is allowed while the boosts held and the config's maximum both cover it.
    val canIncreaseAmount: Observable<Boolean> = Observable.combineLatest(multiUseCount, newBoostQuantity, maxMultiUse,
        Function3 { count: Int, quantity: Int, max: Int -> count < quantity && count + 1 <= max })
    val canDecreaseAmount: Observable<Boolean> = multiUseCount.map { it > INITIAL_INDEX + 1 }

    // The confirmation goes to a PublishSubject, so it is lost unless dismissOrUseBoost is
    // subscribed.
    fun onConfirmationClicked() = useBoostSubject.onNext(Unit)

    fun clearBoosts() = dismissSubject.onNext(Unit)

    // No upper bound is applied here. canIncreaseAmount reports whether another step fits.
    fun increaseCurrentAmount(): Int = (multiUseCountSubject.value!! + 1).also { multiUseCountSubject.onNext(it) }

    // Clamps at 1. Called at 1, it returns 1 and emits 1 again.
    fun decreaseCurrentAmount(): Int = maxOf(INITIAL_INDEX + 1, multiUseCountSubject.value!! - 1).also { multiUseCountSubject.onNext(it) }

    companion object {
        /**
         * The count's floor is INITIAL_INDEX + 1, that is, 1.
         */
        const val INITIAL_INDEX = 0
    }

}
