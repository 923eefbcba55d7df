/*
 * Exposes one gift product to a spin screen as shared Rx streams: the gift loaded once on an IO
 * thread, its send limit, load errors, and the state of a do-not-show checkbox. The checkbox is
 * offered only when the live config enables it and the gift is limited. Its first checked value
 * comes from the stored id set, and after that it follows checkedSubject. Clicks come in through
 * onSpinClicked and onInfoClicked, and a confirmed spin writes the product id into the stored set
 * if the box is checked.
 */
package io.wondrous.sns.mysterywheel

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.data.model.gifts.SendLimitation

class GameGiftViewModel(
        productSource: GiftSource,
        val productId: String,
        val configRepository: ConfigRepository,
        giftsRepository: GiftsRepository,
        val doNotShowPreference: MysteryWheelDoNotShowPreference
) : ViewModel() {

    data class Product(val source: GiftSource, val id: String)
    /**
     * enabled says whether the checkbox may be shown, and checked is its current tick.
     */
    data class DoNotShowState(val enabled: Boolean, val checked: Boolean)

    val product: Product = Product(productSource, productId)
    val infoSubject: PublishSubject<Unit> = PublishSubject.create()
    val retrySubject: PublishSubject<Unit> = PublishSubject.create()
    val checkedSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    val gift: Observable<VideoGiftProduct>
    val isLimited: Observable<Boolean>
    val sendCount: Observable<Int>
    val errors: Observable<Throwable>
    val productStream: Observable<GameGiftViewModel.Product>
    val doNotShowState: Observable<DoNotShowState>
    val enabled: Observable<Boolean>
    val checked: Observable<Boolean>
    private val spinSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Each confirmed spin; a checked do-not-show box is saved with it, so the dialog is skipped
     * for this product from then on.
     */
    val giftSent: Observable<Unit> = spinSubject.doOnNext {
        /**
         * A subject that was never fed counts as unchecked here, even when the stored set already
         * holds the id.
         */
        if (checkedSubject.value == true) {
            doNotShowPreference.saveSet(doNotShowPreference.loadSet() + product.id)
        }
    }

    fun onSpinClicked() = spinSubject.onNext(Unit)

    fun onInfoClicked() = infoSubject.onNext(Unit)

    init {

        // replay(1).refCount() shares one request between gift and errors and keeps its last
        // result while anyone is subscribed. Once every subscriber has left, the next subscriber
        // starts a new request.
        val results = giftsRepository.getGift(productSource, productId)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .toResults()
                .replay(1)
                .refCount()

        gift = results.successData()
                .replay(1)
                .refCount()

        val sendLimitation = gift.map { it.getSendLimitation() }
                .replay(1)
                .refCount()

        isLimited = sendLimitation.map { it is SendLimitation.Limited }

        // Example: Limited with count 3 gives isLimited true and sendCount 3, and any other
        // limitation gives false and 0.
        sendCount = sendLimitation.map { if (it is SendLimitation.Limited) it.count else 0 }

        errors = results.errorsOf()

        productStream = infoSubject
                .map { product }

        // Emits nothing until the gift has loaded, because isLimited feeds the inner
        // combineLatest, and a config error counts as disabled. Example: config enabled with an
        // unlimited gift gives enabled false.
        doNotShowState = Observable.combineLatest(
                Observable.combineLatest(
                        configRepository
                                .liveConfig
                                .map { it.getMysteryWheelConfig().doNotShowEnabled }
                                .onErrorReturnItem(false)
                                .subscribeOn(Schedulers.io()),
                        isLimited,
                        BiFunction<Boolean, Boolean, Boolean>(Boolean::and)
                )
                        .subscribeOn(Schedulers.io())
                        .replay(1)
                        .refCount(),
                Observable.fromCallable { doNotShowPreference.loadSet().contains(product.id) }
                        .concatWith(checkedSubject),
                BiFunction { enabled: Boolean, checked: Boolean -> DoNotShowState(enabled, checked) }
        )
                .replay(1)
                .refCount()

        enabled = doNotShowState.map(DoNotShowState::enabled)
        checked = doNotShowState.map(DoNotShowState::checked)
    }
}
