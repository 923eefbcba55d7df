/*
 * Loads one challenge by id for the progress toast and pairs it with the previous and current
 * amounts. A single replayed, ref-counted source feeds both a success stream and an error stream,
 * so concurrent subscribers share one lookup. Each emission on contentShownSubject switches to
 * challengeInfo, whose replay hands the latest info to challengeInfoUpdates.
 */
package io.wondrous.sns.challenges.realtime.toast.progress

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers.io
import io.wondrous.sns.challenges.realtime.toast.progress.data.ChallengeInfo
import io.wondrous.sns.challenges.realtime.toast.progress.data.ProgressChangedData
import io.wondrous.sns.data.ChallengesRepository
import io.reactivex.subjects.PublishSubject.create
import io.reactivex.subjects.Subject

class ChallengesProgressChangedViewModel(
    challengesRepository: ChallengesRepository,
    progressChangedData: ProgressChangedData
) : ViewModel() {

    val contentShownSubject: Subject<Unit> = create()

    val challengeInfo: Observable<ChallengeInfo>
    val dismissEvents: Observable<Unit>

    val challengeInfoUpdates: Observable<ChallengeInfo>


    init {
        val source = challengesRepository.getChallengeById(progressChangedData.challengeId)
            .map { ChallengeInfo(it, progressChangedData.previousAmount.toFloat(), progressChangedData.currentAmount.toFloat()) }
            .toResults()
            .subscribeOn(io())
            .replay(1)
            .refCount()

        challengeInfo = source.successData().replay(1).refCount()
        // Any failed load becomes a dismiss signal carrying no data.
        dismissEvents = source.errorsOf().map { Unit }

        challengeInfoUpdates = contentShownSubject.switchMap { challengeInfo }

    }

}
