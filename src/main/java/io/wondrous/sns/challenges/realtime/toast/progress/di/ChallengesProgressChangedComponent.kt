/*
 * Holds a default integer constant nested inside a component interface.
 */
package io.wondrous.sns.challenges.realtime.toast.progress.di

interface ChallengesProgressChangedComponent {

    object Module {
        const val DEFAULT_VALUE = 0
    }
}
