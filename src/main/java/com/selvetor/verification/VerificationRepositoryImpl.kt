/*
 * Serves one constant config through observeConfig and fails every other operation with a
 * VerificationException of reason OTHER. The failures reach subscribers as onError signals rather
 * than being thrown from the methods.
 */
package com.selvetor.verification

import com.selvetor.verification.exception.VerificationException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.config.VerificationConfig

/**
 * Implement by faking; all methods except the config return failure states.
 */
class VerificationRepositoryImpl : VerificationRepository {
    companion object

    /**
     * Observable.just emits the single config object and then completes, and every subscriber
     * receives that same instance.
     */
    private val config: Observable<VerificationConfig> = Observable.just(VerificationConfigImpl)

    override fun observeConfig(): Observable<VerificationConfig> = config

    /**
     * A new exception is built on each call, when the method runs rather than when a subscriber
     * attaches.
     */
    override fun verifyToken(token: String): Completable =
        Completable.error(VerificationException(VerificationException.Reason.OTHER))

    override fun getVerificationToken(): Single<String> =
        Single.error(VerificationException(VerificationException.Reason.OTHER))

    override fun getVerificationStatus(): Single<String> =
        Single.error(VerificationException(VerificationException.Reason.OTHER))

    /**
     * This fails for any placementPage, null included, so callers never receive true or false.
     */
    override fun isVerified(placementPage: String?): Single<Boolean> =
        Single.error(VerificationException(VerificationException.Reason.OTHER))

    override fun requestFeature(feature: String): Completable =
        Completable.error(VerificationException(VerificationException.Reason.OTHER))

}
