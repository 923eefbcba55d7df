/*
 * Declares access to promotions: a one-shot read as a Single or an Observable, a Flowable of
 * realtime promotion messages, a refresh, and completing onboarding.
 */
package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.data.model.liveonboarding.OnboardingType
import io.wondrous.sns.data.model.promotion.Promotion
import io.wondrous.sns.data.realtime.RealtimeMessage

interface PromotionRepository {

    fun getPromotion(): Single<Promotion>

    fun getPromotionOnce(socialPreviewOnly: Boolean): Observable<Promotion>

    fun observePromotionMessages(): Flowable<RealtimeMessage>

    /**
     * Returns nothing, so a caller can neither wait for the refresh nor see it fail.
     */
    fun refreshPromotion()

    fun completeOnboarding(socialSharePreferences: OnboardingType): Completable
}
