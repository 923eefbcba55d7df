/*
 * Loads one challenge by id on the IO scheduler and exposes it in three ways: the loaded
 * challenge, a dismissal signal when the lookup fails, and a re-emission of the challenge each
 * time content is marked shown.
 */
package io.wondrous.sns.challenges.realtime.toast.completed

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ChallengesRepository
import io.wondrous.sns.data.challenges.catalog.Challenge

internal class ChallengeCompletedToastViewModel(
    challengesRepository: ChallengesRepository,
    challengeId: String
) : ViewModel() {

    /**
     * The fragment pushes to this on each claim click, and every value drives shownChallenge.
     */
    val contentShownSubject: Subject<Unit> = PublishSubject.create()
    val challenge: Observable<Challenge>
    val dismissed: Observable<Unit>
    val shownChallenge: Observable<Challenge>

    init {
        // Shared lookup result, split into the challenge and its errors
        val challengeResult = challengesRepository.getChallengeById(challengeId)
            .toResults()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        // This second replay keeps the latest challenge, so switchMap below gets it immediately
        // without a new repository call while subscribed.
        challenge = challengeResult.successData()
            .replay(1)
            .refCount()

        // Each failure becomes a bare Unit, and the error itself is not passed on.
        dismissed = challengeResult.errorsOf()
            .map { Unit }

        // switchMap drops the previous inner subscription on each new value, so only the latest
        // click delivers the challenge.
        shownChallenge = contentShownSubject
            .switchMap { challenge }
    }
}
