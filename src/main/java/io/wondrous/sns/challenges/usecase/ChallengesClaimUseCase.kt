/*
 * Turns claim requests into shared outcome streams: each ClaimPrizeInfo pushed into the subject
 * starts one repository claim on the io scheduler. The claim results feed separate success,
 * failure and follow-up acceptance streams. Because results are shared through refCount, a claim
 * only runs while at least one derived stream is subscribed.
 */
package io.wondrous.sns.challenges.usecase

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.challenges.usecase.data.ClaimPrizeInfo
import io.wondrous.sns.data.ChallengesRepository
import io.reactivex.subjects.PublishSubject

class ChallengesClaimUseCase(
    challengesRepository: ChallengesRepository
) {

    /**
     * A PublishSubject keeps no history, so a request pushed before any subscriber exists is
     * dropped.
     */
    val claimPrizeSubject: PublishSubject<ClaimPrizeInfo> = PublishSubject.create<ClaimPrizeInfo>()

    val claimSucceeded: Observable<Unit>

    val claimFailed: Observable<Unit>

    val claimCompletable: Completable

    val claimPrizeTrigger: Observable<Unit>

    init {
        // One claim request is shared by every outcome stream below
        val claimResult = claimPrizeSubject
            .flatMap { (challengeId, isIntendedForOnboarding) ->
                challengesRepository.claimPrize(challengeId, isIntendedForOnboarding)
                    .subscribeOn(Schedulers.io())
            }
            .replay(1)
            .refCount()

        claimSucceeded = claimResult
            .filter { it.isDefined() }
            .map { Unit }

        claimFailed = claimResult
            .filter { it.isEmpty() }
            .map { Unit }

        // switchMap cancels an acceptance still in flight when a newer successful claim arrives.
        claimCompletable = claimResult
            .filter { it.isDefined() }
            .switchMapCompletable { result ->
                challengesRepository.acceptChallenge(result.get())
                    .subscribeOn(Schedulers.io())
            }

        // This fires straight from the request without waiting for the claim, and only for
        // onboarding claims.
        claimPrizeTrigger = claimPrizeSubject
            .map { it.isIntendedForOnboarding }
            .filter { it }
            .map { Unit }
    }

}
