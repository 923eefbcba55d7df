package com.selvetor.verification

import io.reactivex.Completable
import io.reactivex.c0_2
import io.reactivex.t
import io.wondrous.sns.data.config.VerificationConfig

/**
 * Contract for verification config, tokens, status, per-placement checks and feature requests.
 */
interface VerificationRepository {
    fun observeConfig(): t<VerificationConfig>
    fun verifyToken(token: String): Completable
    fun getVerificationToken(): c0_2<String>
    fun getVerificationStatus(): c0_2<String>
    fun isVerified(placementPage: String?): c0_2<Boolean>
    fun requestFeature(featureName: String): Completable
}
