/*
 * Holds the terms screen's state and server calls for VerificationTermsFragment. Check-box flags
 * feed sendEnabledState, while the repository's config stream supplies the terms URL and the
 * e-mail-consent switch. A config error on the URL stream sets configErrorState. E-mail checks and
 * consent requests run on the io scheduler, report on the main thread into LiveData or
 * PublishSubjects, and are held in one CompositeDisposable cleared in onCleared.
 */
package io.wondrous.sns.verification.terms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.addDisposable
import com.selvetor.verification.VerificationRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class VerificationTermsViewModel @Inject constructor(
    val verificationRepository: VerificationRepository
) : ViewModel() {
    var termsChecked: Boolean = false
    var consentsChecked: Boolean = false
    val disposables: CompositeDisposable = CompositeDisposable()
    val sendEnabledState = MutableLiveData<Boolean>()
    val consentSentToEmail = MutableLiveData<Boolean>()
    val errors = MutableLiveData<Throwable>()
    /**
     * These names point at the same objects as the fields above, so values set on
     * consentSentToEmail and errors are what observers of the State names receive.
     */
    val consentSentToEmailState = consentSentToEmail
    val errorsState = errors

    /**
     * A PublishSubject keeps no value, so a result emitted while nothing is subscribed is lost.
     */
    val consentSentSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val sendConsentSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    val consentSent: Observable<Unit> = consentSentSubject.hide()
    val sendConsent = sendConsentSubject

    val sendEnabled = sendEnabledState

    val configErrorState = MutableLiveData<Boolean>()
    val sendEnabledLive = configErrorState

    /**
     * Errors from observeConfig reach this stream's subscriber as they are, unlike
     * navigationEvents, which turns them into configErrorState.
     */
    val sendConsentViaEmail: Observable<Boolean> = verificationRepository.observeConfig()
        .map { it.shouldSendConsentViaEmail() }

    val navigationEvents = LiveDataUtils.toLiveDataStream(
        verificationRepository.observeConfig()
            .map { it.getTermsUrl() }
            .filter { it.isNotEmpty() }
            .onErrorResumeNext { t: Throwable ->
                configErrorState.postValue(true)
                Observable.empty()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    )

    init {
        // termsChecked and consentsChecked both start false, so the button starts disabled.
        updateSendEnabled()
    }

    fun updateSendEnabled() {
        sendEnabledState.value = termsChecked && consentsChecked
    }

    fun sendVerificationEmail(email: String?) {
        // isVerified's Boolean result becomes consentSentToEmail and shows the note when true; a
        // failure goes to errors.
        val disposable = verificationRepository.isVerified(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ consentSentToEmail.value = it }, { errors.value = it })
        disposables.addDisposable(disposable)
    }

    /**
     * Sends the consent to the server: completion signals consentSent, a failure sendConsent.
     */
    fun sendConsent(feature: String) {
        disposables.addDisposable(verificationRepository.requestFeature(feature)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ consentSentSubject.onNext(Unit) }, { sendConsentSubject.onNext(Unit) }))
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes of requests still in flight, so their callbacks never write to this
        // view model after it is gone.
        disposables.clear()
    }
}
