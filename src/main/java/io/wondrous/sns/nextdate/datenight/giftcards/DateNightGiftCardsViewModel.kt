package io.wondrous.sns.nextdate.datenight.giftcards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import au.Subject
import au.Subject.create
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import et.ErrorHandler
import io.reactivex.Observable
import io.reactivex.Observable.merge
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCards
import io.wondrous.sns.data.rx.RxTransformer

class DateNightGiftCardsViewModel(
    private val repository: NextDateRepository,
    private val rxTransformer: RxTransformer
) : RxViewModel() {

    private val errorSource = MutableLiveData<Throwable>()
    val errors: LiveData<Throwable> = errorSource

    val cardsTrigger: Subject<Unit> = create()
    val triggerLiveData = LiveDataUtils.toLiveDataStream(cardsTrigger)

    private val cardsSubject = create<SnsDateNightGiftCards>()

    /**
     * Subscribing also emits cardsTrigger, so the first load resets the view the same way a retry
     * does.
     */
    private val cardsObservable = repository.getDateNightGiftCards()
        .doOnSubscribe { cardsTrigger.onNext(Unit) }
        .compose(rxTransformer.singleTransformer())
        .toObservable()
        .onErrorResumeNext(ErrorHandler {
            // Errors go to errors and the stream completes empty, so cardsLiveData never gets an
            // error.
            errorSource.postValue(it)
            Observable.empty()
        })

    val cardsLiveData = LiveDataUtils.toLiveDataStream(merge(cardsSubject, cardsObservable))
}
