/*
 * Counts how many of the user's challenges have changed since they were last viewed. It pairs the
 * challenge list with the viewed-state preference of the current user id.
 */
package io.wondrous.sns.challenges.usecase

import android.content.SharedPreferences
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.challenges.usecase.preference.ChallengesPreviouslyViewedPreference
import io.wondrous.sns.data.ChallengesRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.challenges.UserChallenge

class ChallengesGetUseCase(
    challengesRepository: ChallengesRepository,
    profileRepository: SnsProfileRepository,
    preferences: SharedPreferences
) {
    val userChallenges: Observable<List<UserChallenge>> = challengesRepository.getChallenges()

    internal val previouslyViewed: Observable<ChallengesPreviouslyViewedPreference> = profileRepository.getUserId()
        .map { ChallengesPreviouslyViewedPreference(preferences, it) }

    /**
     * zip pairs the n-th emission of each source, so a new count needs a new value from both
     * streams.
     */
    val unviewedChallengeCount: Observable<Int> = Observable.zip(
        userChallenges,
        previouslyViewed,
        BiFunction { challenges: List<UserChallenge>, preference: ChallengesPreviouslyViewedPreference ->
            // Challenges whose status differs from the one last viewed
            (challenges.associate { it.id to it.status }.entries - preference.get().entries).size
        }
    )

}
