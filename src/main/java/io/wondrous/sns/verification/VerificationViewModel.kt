package io.wondrous.sns.verification

import androidx.lifecycle.ViewModel
import au.b_2
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.verification.VerificationRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.config.VerificationConfig

class VerificationViewModel internal constructor(
    val repo: VerificationRepository
) : ViewModel() {
    private val config: Observable<VerificationConfig> = repo.observeConfig()
    private val disposables = CompositeDisposable()

    internal val responseLiveData = b_2<VerificationResponse>().let {
        LiveDataUtils.observableToLiveDataStream(it)
    }
    private val errorSubject = b_2<Throwable>()
    internal val errorLiveData = LiveDataUtils.observableToLiveDataStream(errorSubject)

    private val completeSubject = b_2<Unit>()
    internal val completeSignal = completeSubject

    private val responseSubject = b_2<VerificationResponse>()

    /**
     * Validation runs on the io scheduler. Success emits one Unit on completeSignal, and failure
     * sends the throwable to errorLiveData. The subscription is held in disposables, so onCleared
     * cancels it.
     */
    fun validateLivenessToken(token: String) {
        disposables += repo.validateLivenessToken(token)
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    completeSubject.onNext(Unit)
                },
                {
                    errorSubject.onNext(it)
                }
            )
    }

    /**
     * Clearing disposables stops a pending validation once the view model is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
