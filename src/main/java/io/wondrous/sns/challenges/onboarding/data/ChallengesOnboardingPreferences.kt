package io.wondrous.sns.challenges.onboarding.data

import android.content.SharedPreferences
import io.reactivex.Observable
import io.wondrous.sns.preference.BooleanPreference

/**
 * Challenges onboarding preference stored per user.
 */
class ChallengesOnboardingPreferences(
    preferences: SharedPreferences,
    userId: String
) : BooleanPreference(
    preferences,
    "challenges_onboarding_preference_$userId"
) {
    /** Whether the user has completed the onboarding, read on subscription. */
    val onboardingCompleteObservable: Observable<Boolean>
        get() = Observable.fromCallable { get() }
}
