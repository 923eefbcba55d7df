/*
 * Declares a component interface whose nested Module holds a zero constant.
 */
package io.wondrous.sns.challenges.info.di

interface ChallengesInfoComponent {
    object Module {
        const val DEFAULT_VALUE = 0
    }
}
