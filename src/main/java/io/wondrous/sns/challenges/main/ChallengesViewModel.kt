package io.wondrous.sns.challenges.main

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.challenges.main.data.ContentState
import io.wondrous.sns.challenges.usecase.ChallengesClaimUseCase
import io.wondrous.sns.challenges.usecase.ChallengesGetUseCase
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.challenges.progress.ChallengeStatus
import io.wondrous.sns.data.challenges.UserChallenge
import io.wondrous.sns.data.challenges.catalog.ChallengeGroup
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class ChallengesViewModel internal constructor(
    configRepository: ConfigRepository,
    getChallengesUseCase: ChallengesGetUseCase,
    val claimChallengeUseCase: ChallengesClaimUseCase,
    defaultChallengeGroup: ChallengeGroup,
    private val screenSource: String
) : ViewModel() {

    val rewardAnimationEndSubject: PublishSubject<UserChallenge> = PublishSubject.create()

    /**
     * Config errors become false so the combineLatest below keeps running. replay(1).refCount() shares one
     * upstream subscription across all subscribers.
     */
    private val isOnboardingEnabled = configRepository.challengesConfig
        .map { it.isChallengesEnabled }
        .onErrorReturnItem(false)
        .subscribeOn(Schedulers.io())
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    /**
     * combineLatest pairs each new challenges list with the latest flag value, and each new flag
     * value with the latest list.
     */
    private val userChallengesResult = Observable.combineLatest(
        isOnboardingEnabled,
        getChallengesUseCase.userChallenges,
        BiFunction<Boolean, List<UserChallenge>, List<UserChallenge>> { enabled, userChallenges ->
            when (enabled) {
                false -> userChallenges
                // Drop onboarding challenges that are already completed
                true -> userChallenges
                    .filter {
                        // Drop a challenge only when it is both completed and for onboarding.
                        it.status != ChallengeStatus.COMPLETED || !it.challenge.isIntendedForOnboarding
                    }
            }
        })
        .subscribeOn(Schedulers.io())
        .toResults()
        .replay(1)
        .refCount()

    /**
     * withLatestFrom drops sorted lists until previouslyViewed has emitted at least once.
     */
    val userChallenges: Observable<List<UserChallenge>> = userChallengesResult
        .successData()
        .map {
            it.sortedWith(
                // Sort by status, then onboarding challenges first, then those of the default group first
                ChallengeGroupComparator(
                    ChallengeOnboardingComparator(ChallengeStatusComparator()),
                    defaultChallengeGroup
                )
            )
        }
        .withLatestFrom(
            // Take latest challenge ids that have already been viewed
            getChallengesUseCase.previouslyViewed.map<Collection<String>> { it.get().keys }.subscribeOn(Schedulers.io()),
            BiFunction<List<UserChallenge>, Collection<String>, List<UserChallenge>> { userChallenges, previousChallengeIds ->
                // Mark challenges that need to be seen, unless onboarding
                if (userChallenges.none { it.challenge.isIntendedForOnboarding }) {
                    // Seen-marking runs only when the list has no onboarding challenge.
                    userChallenges.map {
                        when (!previousChallengeIds.contains(it.challenge.id)) {
                            // Indicate that this challenge hasn't yet been viewed
                            true -> it.copy(hasBeenSeen = false)
                            else -> it
                        }
                    }
                        .toMutableList()
                } else userChallenges
            }
        )
        .replay(1)
        .refCount()

    /**
     * Only non-onboarding challenges reach here. Each is wrapped as a one-item list.
     */
    val rewardChallenges: Observable<List<UserChallenge>> = rewardAnimationEndSubject
        .filter { !it.challenge.isIntendedForOnboarding }
        .map { it }
        .map<List<UserChallenge>> { listOf(it) }

    val onboardingRewardEnded: Observable<Unit> = rewardAnimationEndSubject
        .filter { it.challenge.isIntendedForOnboarding }
        .map { Unit }

    private val userChallengesError: Observable<ContentState> = userChallengesResult.errorsOf()
        .map { ContentState.ERROR }

    /**
     * An empty list maps to EMPTY, not CONTENT. Load errors merge in as ERROR.
     */
    val userChallengesState: Observable<ContentState> = userChallenges.map {
        if (it.isEmpty()) ContentState.EMPTY_DATA else ContentState.CONTENT
    }.mergeWith(userChallengesError)

    /**
     * Records the statuses of the listed challenges as viewed, so the tools menu counts only the
     * challenges whose status changed since.
     */
    val backgroundWork: Completable = userChallenges.firstOrError()
        .flatMapCompletable { challenges ->
            getChallengesUseCase.previouslyViewed.firstOrError()
                .doOnSuccess { viewed -> viewed.set(challenges.associate { it.id to it.status }) }
                .ignoreElement()
        }
        .subscribeOn(Schedulers.io())

    val claimLoading = claimChallengeUseCase.claimSucceeded
    val claimError = claimChallengeUseCase.claimFailed
    val claimSuccess = claimChallengeUseCase.claimPrizeTrigger
    val claimCompleted = claimChallengeUseCase.claimCompletable

    /**
     * scan emits its seed 0 on subscribe, then 1, 2, … per emission. If userChallenges has not
     * emitted yet, withLatestFrom drops that 0, and the first counted index becomes 1.
     */
    val challengeToClaimSubject: PublishSubject<Unit> = PublishSubject.create()

    // Pairs the latest challenges with the index of the next challenge to claim
    private val challengesIndexPair: Observable<Pair<List<UserChallenge>, Int>> = challengeToClaimSubject
        .scan(0) { latestIndex, _ -> latestIndex + 1 }
        .withLatestFrom(
            userChallenges,
            BiFunction<Int, List<UserChallenge>, Pair<List<UserChallenge>, Int>> { index, challenges ->
                Pair(challenges, index)
            }
        )
        .replay(1)
        .refCount()

    // Next challenge to claim, if it is completed
    private val completedChallenge: Observable<UserChallenge> = challengesIndexPair
        .filter { (challenges, index) -> index < challenges.size }
        .map { (challenges, index) -> challenges[index] }
        .filter { it.status == ChallengeStatus.COMPLETED }
        .replay(1)
        .refCount()

    /**
     * Fires once the index reaches the list size. For example, with 3 challenges it fires at index
     * 3 or above.
     */
    val noMoreChallengesToClaim: Observable<Unit> = challengesIndexPair
        .map { (challenges, index) ->
            index >= challenges.size
        }
        .filter { it }
        .map { Unit }
        .replay(1)
        .refCount()

    /**
     * The first source emits false when no challenge in the list is completed. The next completed
     * challenge to claim keeps the animation on; having none left to claim ends it.
     */
    val showRewardAnimation: Observable<Boolean> = Observable.merge(
        userChallenges.map { challenges -> challenges.any { it.status == ChallengeStatus.COMPLETED } },
        completedChallenge.map { true },
        noMoreChallengesToClaim.map { false }
    )
}
