/*
 * Fetches date-night gift cards from the repository and fetches again on each retry signal.
 * Successful results go to cardsLiveData and failures go to errors. Every emission on cardsTrigger
 * reaches triggerLiveData, both a retry and the one sent as each fetch subscribes.
 */
package io.wondrous.sns.nextdate.datenight.giftcards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Observable
import io.reactivex.Observable.merge
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCards
import io.wondrous.sns.data.rx.RxTransformer
import javax.inject.Inject

class DateNightGiftCardsViewModel @Inject constructor(
    private val repository: NextDateRepository,
    private val rxTransformer: RxTransformer
) : RxViewModel() {

    private val errorSource = MutableLiveData<Throwable>()
    val errors: LiveData<Throwable> = errorSource

    val cardsTrigger: Subject<Unit> = PublishSubject.create()
    val triggerLiveData = LiveDataUtils.toLiveDataStream(cardsTrigger)

    private val cardsSubject = PublishSubject.create<SnsDateNightGiftCards>()

    /**
     * Each subscription first emits on cardsTrigger. Errors are posted to errorSource and turned
     * into a completion, so the chain survives a failure. After any completion, success or
     * failure, repeatWhen waits for the next cardsTrigger emission and then subscribes again. For
     * example: the fetch fails, the user taps retry, and the fetch runs again.
     */
    private val cardsObservable = repository.getDateNightGiftCards()
        .doOnSubscribe { cardsTrigger.onNext(Unit) }
        .compose(rxTransformer.singleTransformer())
        .toObservable()
        .onErrorResumeNext(Function<Throwable, Observable<SnsDateNightGiftCards>> {
            // postValue lets the error be delivered from whichever thread the chain runs on.
            errorSource.postValue(it)
            Observable.empty()
        })
        .repeatWhen { completions -> completions.switchMap { cardsTrigger.take(1) } }

    val cardsLiveData = LiveDataUtils.toLiveDataStream(merge(cardsSubject, cardsObservable))
}
