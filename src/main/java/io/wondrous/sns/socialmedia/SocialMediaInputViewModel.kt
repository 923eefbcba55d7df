/*
 * Turns three input subjects (typed text, save clicks, delete clicks) into observables that the
 * fragment renders. Save and delete each look up the user id through profileCache, then call the
 * profile repository for this platform. When the call completes, it emits an UpdateUserNameInfo;
 * toResult wraps the outcome so success and error can be split. Both pipelines end in
 * replay(1).refCount(), so the success, error and save-enabled branches share one repository call
 * instead of each subscription starting its own.
 */
package io.wondrous.sns.socialmedia

import androidx.lifecycle.ViewModel

import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResult

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SocialMediaInfo

class SocialMediaInputViewModel(
    private val socialMediaInfo: SocialMediaInfo,
    configRepository: ConfigRepository,
    profileRepository: SnsProfileRepository
) : ViewModel() {

    val title = Observable.just(socialMediaInfo.title)
    val userName = Observable.just(socialMediaInfo.userName)
    /**
     * cache() runs getUserId on the io scheduler once. Every later save or delete reuses the first
     * id it emitted.
     */
    val profileCache: Observable<String> = profileRepository.getUserId()
        .subscribeOn(Schedulers.io())
        .cache()
    val userNameSubject = PublishSubject.create<String>()
    val onSaveClickedSubject = PublishSubject.create<Unit>()
    val onDeleteClickedSubject = PublishSubject.create<Unit>()
    val socials = configRepository.socialsConfig.map { it.getFollowerCount(socialMediaInfo.platform) }
        .subscribeOn(Schedulers.io())
    val deleteVisible: Observable<Boolean>
    val updateSuccess: Observable<UpdateUserNameInfo>
    val updateError: Observable<Throwable>
    val errorVisible: Observable<Boolean>
    val saveEnabled: Observable<Boolean>

    init {
        // switchMap drops a pending delete when another delete click arrives. The result emits an
        // empty user name for the platform.
        val updateDeleteResult = onDeleteClickedSubject
            .switchMap { return@switchMap profileCache }
            .switchMap {
                return@switchMap profileRepository.deleteSocialMedia(it, socialMediaInfo.platform)
                    .andThen(Observable.just(UpdateUserNameInfo(socialMediaInfo.platform, "")))
                    .toResult()
            }
            .replay(1)
            .refCount()
        val deleteResultErrors = updateDeleteResult
            .errorsOf()
            .replay(1)
            .refCount()

        // Shown while the field is non-empty. It is forced visible on each delete click and after
        // a failed delete, so the user can retry.
        deleteVisible = userNameSubject
            .map { userName: String ->  userName.isNotEmpty() }
            .mergeWith(onDeleteClickedSubject.map { true })
            .mergeWith(deleteResultErrors.map { true })

        // withLatestFrom pairs the user id with the last typed text. If no text has been typed
        // yet, the save click produces no request. A second click during a request replaces it
        // through switchMap.
        val updateMediaInfoResult = onSaveClickedSubject
            .switchMap { return@switchMap profileCache }
            .withLatestFrom<String, Pair<String, String>>(userNameSubject.map { result: String -> result }, BiFunction { profileCache: String, userNameSubject: String ->
                return@BiFunction Pair(profileCache,userNameSubject)
            })
            .switchMap { mainPair ->
                return@switchMap profileRepository.updateSocialMedia(mainPair.first, socialMediaInfo.platform, mainPair.second)
                    .andThen(Observable.just(UpdateUserNameInfo(socialMediaInfo.platform, mainPair.second)))
                    .toResult()
            }
            .replay(1)
            .refCount()

        updateSuccess = updateMediaInfoResult.successData()
            .mergeWith(updateDeleteResult.successData())

        updateError = updateMediaInfoResult.errorsOf()
            .mergeWith(deleteResultErrors)

        // Any save or delete error shows the label, and the next keystroke hides it again.
        errorVisible = updateError
            .map { true }
            .mergeWith(userNameSubject.map { false })

        // hasSubmitted starts false, becomes true on a save click and returns to false when that
        // save's result arrives. Take an original name "abc": typing "abcd" enables save, clicking
        // save disables it, and a failed save re-enables it while the text still differs.
        saveEnabled = updateMediaInfoResult
                .map { false }
                .mergeWith(onSaveClickedSubject.map { true })
                .startWith(false)
                .let { hasSubmitted ->
                    Observable.combineLatest(
                        userNameSubject.map {
                            // Text equal to the stored name or empty never enables save.
                            it != socialMediaInfo.userName && it.isNotEmpty()
                        },
                        hasSubmitted,
                        BiFunction { hasUserInput: Boolean, hasSubmitted: Boolean ->
                            return@BiFunction hasUserInput && !hasSubmitted
                        })
                }
    }
}
