/*
 * Holds a single constant default value of zero in a nested object.
 */
package io.wondrous.sns.challenges.onboarding.di

interface ChallenegesOnboardingComponent {

    object Module {
        const val DEFAULT_VALUE = 0
    }
}
