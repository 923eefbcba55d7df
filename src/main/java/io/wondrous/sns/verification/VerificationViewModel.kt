/*
 * Holds verification screen state: it exposes the repository's config stream and turns a liveness
 * token check into event signals. validateLivenessToken runs the repository check on an IO thread.
 * On success it pushes Unit to the completion subject, and on failure it pushes the throwable to
 * the error subject, which reaches the UI as LiveData. Each subscription is kept in a composite
 * disposable that is cleared together with the ViewModel.
 */
package io.wondrous.sns.verification

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.response.VerificationResponse
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.config.VerificationConfig

class VerificationViewModel internal constructor(
    val repo: VerificationRepository
) : ViewModel() {
    internal val config: Observable<VerificationConfig> = repo.observeConfig()
    private val disposables = CompositeDisposable()

    internal val responseLiveData = PublishSubject.create<VerificationResponse>().let {
        LiveDataUtils.observableToLiveDataStream(it)
    }
    private val errorSubject = PublishSubject.create<Throwable>()
    internal val errorLiveData = LiveDataUtils.observableToLiveDataStream(errorSubject)

    private val completeSubject = PublishSubject.create<Unit>()
    /**
     * The subject itself is exposed, and a PublishSubject doesn't replay. A subscriber therefore
     * only sees completions of checks that finish after it subscribes.
     */
    internal val completeSignal = completeSubject

    internal val responseSubject = PublishSubject.create<VerificationResponse>()

    fun validateLivenessToken(token: String) {
        disposables += repo.verifyToken(token)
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

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
