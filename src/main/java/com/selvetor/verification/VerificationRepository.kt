/*
 * Declares the verification operations as RxJava types: an Observable stream of config, Singles
 * for token, status and per-placement checks, and Completables for verifying a token and
 * requesting a feature.
 */
package com.selvetor.verification

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.config.VerificationConfig

interface VerificationRepository {
    fun observeConfig(): Observable<VerificationConfig>
    fun verifyToken(token: String): Completable
    fun getVerificationToken(): Single<String>
    fun getVerificationStatus(): Single<String>
    fun isVerified(placementPage: String?): Single<Boolean>
    fun requestFeature(featureName: String): Completable
}
