package io.wondrous.sns.verification.terms

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.b_2
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.ConfigMapper
import com.meetme.utils.rxjava.NotEmptyPredicate
import com.meetme.utils.rxjava.addDisposable
import com.selvetor.verification.VerificationRepository
import fu.ErrorConsumer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.challenges.onboarding.ConsentViaEmailMapper
import javax.inject.Inject
import n5.StreamingSubscriber
import unnamed.SubjectFactory

class VerificationTermsViewModel @Inject constructor(
    val verificationRepository: VerificationRepository
) : ViewModel() {
    /**
     * Both flags start false, so init publishes false and sending starts disabled.
     */
    var termsChecked: Boolean = false
    var consentsChecked: Boolean = false
    val disposables: CompositeDisposable = CompositeDisposable()
    val sendEnabledState = MutableLiveData<Boolean>()
    val consentSentToEmail = MutableLiveData<Boolean>()
    val errors = MutableLiveData<Throwable>()
    /**
     * These aliases are the same LiveData instances as the mutable fields, not read-only copies.
     * Likewise sendEnabled is sendEnabledState and sendEnabledLive is configErrorState.
     */
    val consentSentToEmailState = consentSentToEmail
    val errorsState = errors

    val consentSentSubject: b_2<Unit> = SubjectFactory.create("create<Unit>()")
    val sendConsentSubject: b_2<Unit> = SubjectFactory.create("create<Unit>()")

    /**
     * consentSent is exposed through hide(), while sendConsent is the subject itself.
     */
    val consentSent: Observable<Unit> = consentSentSubject.hide()
    val sendConsent = sendConsentSubject

    val sendEnabled = sendEnabledState

    val configErrorState = MutableLiveData<Boolean>()
    val sendEnabledLive = configErrorState

    val sendConsentViaEmail: Observable<Boolean> = verificationRepository.observeConfig()
        .map(ConsentViaEmailMapper(0))

    /**
     * Empty config values are filtered out. On an error, configErrorState is set to true and the
     * stream completes empty instead of failing.
     */
    val navigationEvents = LiveDataUtils.toLiveDataStream(
        verificationRepository.observeConfig()
            .map(ConfigMapper(25))
            .filter(NotEmptyPredicate(3))
            .onErrorResumeNext { t: Throwable ->
                configErrorState.value = true
                Observable.empty()
            }
            .subscribeOn(zt.a_2.b())
            .observeOn(bt.a_2.a())
    )

    /**
     * Runs after all property initializers, so sendEnabledState holds false from construction.
     */
    init {
        updateSendEnabled()
    }

    fun updateSendEnabled() {
        sendEnabledState.value = termsChecked && consentsChecked
    }

    fun sendVerificationEmail(email: String?) {
        // Email may be null; it is passed on unchanged.
        val disposable = verificationRepository.isVerified(email)
            .subscribeOn(zt.a_2.b())
            .observeOn(bt.a_2.a())
            .subscribe(StreamingSubscriber(this, 14), ErrorConsumer(this, 9))
        // Kept in disposables so onCleared cancels a request still in flight.
        disposables.addDisposable(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
