/*
 * Wraps two verification repositories. Token, status, verification and feature requests go to
 * whichever repository the default repository's config selects. Config observation and token
 * verification always go to the default repository.
 */
package com.selvetor.verification.configurable

import com.selvetor.verification.VerificationRepository
import io.reactivex.Completable
import io.reactivex.Single

class ConfigurableVerificationRepository(
    private val defaultDelegate: VerificationRepository,
    private val alternateDelegate: VerificationRepository
) : VerificationRepository {

    /**
     * Resolved on first subscription: the first config item picks the alternate repository when
     * shouldUseWeb is true. cache keeps that item, so later calls reuse the same choice, and
     * firstOrError makes dependent calls fail if the stream completes without an item.
     */
    private val realDelegate: Single<VerificationRepository> = defaultDelegate
            .observeConfig()
            .map { it.shouldUseWeb() }
            .cache()
            .firstOrError()
            .map { shouldUseAlternate -> if (shouldUseAlternate) alternateDelegate else defaultDelegate }

    override fun observeConfig() = defaultDelegate.observeConfig()

    override fun verifyToken(token: String) = defaultDelegate.verifyToken(token)

    override fun getVerificationToken(): Single<String> = realDelegate.flatMap { it.getVerificationToken() }

    override fun getVerificationStatus(): Single<String> = realDelegate.flatMap { it.getVerificationStatus() }

    override fun isVerified(email: String?): Single<Boolean> =
            realDelegate.flatMap { it.isVerified(email) }

    override fun requestFeature(feature: String): Completable =
            realDelegate.flatMapCompletable { it.requestFeature(feature) }
}
